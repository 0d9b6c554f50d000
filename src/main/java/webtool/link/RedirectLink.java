/*
 * Provides a LinkType subclass plus one shared static instance, type.
 */
package webtool.link;

public class RedirectLink extends LinkType {
    public static RedirectLink type = new RedirectLink();
}
