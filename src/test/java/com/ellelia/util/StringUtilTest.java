/*
 * Checks the wildcard matching, HTML attribute search and text helpers of StringUtil against fixed
 * inputs and expected results.
 */
package com.ellelia.util;

import junit.framework.TestCase;

/** The string rules that URL restrictions, link parsing and sorting rest on. */
public class StringUtilTest extends TestCase {

    public void testWildCards() {
        assertTrue(StringUtil.equalsWithWildCard("http://a.com/x/y.html", "http://a.com/*", false));
        // The last argument turns on case-insensitive matching: the uppercase URL matches with
        // true and fails with false.
        assertTrue(StringUtil.equalsWithWildCard("HTTP://A.com/X", "http://a.com/*", true));
        assertFalse(StringUtil.equalsWithWildCard("HTTP://A.com/X", "http://a.com/*", false));
        assertFalse(StringUtil.equalsWithWildCard("http://b.com/", "http://a.com/*", true));
        assertTrue("'?' is literal in URLs", StringUtil.equalsWithWildCard("a?b=1", "a?b=*", false));
        // match takes the pattern first and the text second, the reverse of equalsWithWildCard.
        assertTrue(StringUtil.match("*.example.com", "www.example.com", false));
        assertFalse(StringUtil.match("*.example.com", "example.org", false));
        assertTrue(StringUtil.startsWithWildCard("http://", "http*://x", true));
        assertFalse(StringUtil.startsWithWildCard("https://", "http://x", true));
    }

    public void testHTMLTokenSearch() {
        StringBuffer tag = new StringBuffer("a xhref=1 href = 'b'>");
        int i = StringUtil.indexOfHTMLTokenIgnoreCase(tag, 0, "HREF");
        // xhref contains HREF but is not a separate token; the result is the index just past the
        // standalone name, here 9 + 5 = 14.
        assertEquals("only the standalone attribute name matches", tag.indexOf(" href") + 5, i);
        StringBuffer meta = new StringBuffer("0;url=next.html>");
        assertEquals(-1, StringUtil.indexOfHTMLTokenIgnoreCase(meta, 0, "url"));
        // With ';' added as a separator, url after "0;" becomes a token and the index past it is 2
        // + 3 = 5; the field is static and shared, so the finally block puts it back.
        StringUtil.additionalHTMLTokenSeparator = ';';
        try {
            assertEquals(5, StringUtil.indexOfHTMLTokenIgnoreCase(meta, 0, "url"));
        } finally {
            StringUtil.additionalHTMLTokenSeparator = (char)0;
        }
    }

    public void testTextRules() {
        assertEquals("a-B-c", StringUtil.replaceIgnoreCase("aXBxc", "x", "-"));
        // Runs of separators yield no empty tokens, so only a, b and c come back.
        assertEquals(3, StringUtil.strtok("a, b,,c", ", ").length);
        assertEquals("PseudoClass", StringUtil.smush(" Pseudo\tClass "));
        assertEquals("1,234,567", StringUtil.l2ac(1234567L));
        assertTrue(StringUtil.compareTo(null, "a", false) < 0);
        assertEquals(0, StringUtil.compareTo("ABC", "abc", true));
        assertTrue(StringUtil.decodedEquals("a+b%21", "a b!"));
        assertEquals(2, StringUtil.numberOfOccurrences("/a/b", "/"));
        // A start index past the end of the text still finds the last ab, at 3.
        assertEquals(3, StringUtil.lastIndexOf("ab", "abXab", 10, true));
        assertEquals(-1, StringUtil.indexOf("AB", "xab", 0, true));
    }
}
