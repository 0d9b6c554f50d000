/*
 * Declares an empty LinkType subclass that adds no fields or methods.
 */
package webtool.link;

public class ScriptLink extends LinkType {
}
