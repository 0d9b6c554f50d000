/*
 * Empty subclass of Builtin that adds no members.
 */
package webtool.wizard;

class BuiltinUnknown extends Builtin {
}
