/*
 * Empty subclass of Builtin that adds no members.
 */
package webtool.wizard;

class BuiltinURL extends Builtin {
}
