/*
 * Empty base type with no members of its own.
 */
package webtool.wizard;

class Builtin {
}
