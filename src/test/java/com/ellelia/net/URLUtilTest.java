/*
 * Checks the static helpers of URLUtil, PartialURL, HttpUtil and ByteStringWrapper against fixed
 * inputs, with each assertion pinning one rule that callers depend on. No state is shared, so the
 * tests can run in any order.
 */
package com.ellelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The encoding, checking and splitting rules that callers of URLUtil, PartialURL and HttpUtil rely on. */
public class URLUtilTest {

    @Test
    public void formEncodingRoundTrips() {
        // With the form flag set, a space becomes '+' and &, = and / are percent-escaped; é is
        // written as its two UTF-8 bytes C3 and A9.
        String encoded = URLUtil.encode("a b&c=d/\u00e9", "UTF-8", true);
        assertEquals("a+b%26c%3Dd%2F%C3%A9", encoded);
        // With the flag off, a space becomes %20 instead of '+'.
        assertEquals("a%20b", URLUtil.encode("a b", "UTF-8", false));
        assertEquals("a b&c=d/\u00e9", URLUtil.decode(encoded, "UTF-8", true));
        // Without form decoding, a '+' is kept as a literal plus sign.
        assertEquals("a+b", URLUtil.decode("a+b", "UTF-8", false));
        // a malformed escape stays as it is
        assertEquals("100% sure %zz", URLUtil.decode("100%25+sure+%zz", "UTF-8"));
        // The charset decides the bytes: in ISO-8859-1 the é is a single byte, so it needs only
        // one escape.
        assertEquals("%E9", URLUtil.encode("\u00e9", "ISO-8859-1", true));
    }

    @Test
    public void urlsAreCheckedAndNormalized() {
        assertTrue(URLUtil.isURL("http://host/a"));
        // A Windows path is refused even though "C:" looks like a scheme.
        assertFalse(URLUtil.isURL("C:\\dir\\a.html"));
        assertFalse(URLUtil.isURL("no scheme"));
        // Spaces and non-ASCII characters in the path are escaped, using UTF-8 for é.
        assertEquals("http://h/a%20b/%C3%A9", URLUtil.toAsciiUrl("http://h/a b/\u00e9"));
        assertEquals("http://h/x%20y", URLUtil.fixURL("http://h/x y"));
        // A plain file path becomes a file: URL; only the prefix is checked because the rest
        // depends on the platform.
        assertTrue(URLUtil.fixURL("/tmp/a b.html").startsWith("file:/"));
        assertTrue(URLUtil.validateURL("ftp://h/x"));
        assertFalse(URLUtil.validateURL("not a url"));
        // The charset value loses its quotes and stops at the next ';'; with no charset parameter
        // the result is null.
        assertEquals("UTF-8", URLUtil.getEncodingFromContentType("text/html; charset=\"UTF-8\"; x=y"));
        assertNull(URLUtil.getEncodingFromContentType("text/html"));
    }

    @Test
    public void cookieDomainsMatchSubdomainsOnly() {
        // A domain with a leading dot matches its subdomains and the bare domain itself, but not a
        // host that only ends in the same letters, and not a longer domain.
        assertTrue(URLUtil.hostEndsWith("login.example.com", ".example.com"));
        assertTrue(URLUtil.hostEndsWith("example.com", ".example.com"));
        assertFalse(URLUtil.hostEndsWith("badexample.com", "example.com"));
        assertFalse(URLUtil.hostEndsWith("example.com", ".example.com.pl"));
    }

    @Test
    public void partialURLsSplitWhatIsWritten() {
        // The scheme is lower-cased, the user part is kept out of the host, the query stays in the
        // file, and the fragment goes to the ref.
        PartialURL full = new PartialURL("HTTP://user@host:8080/dir/a.html?q=1#top");
        assertEquals("http", full.getProtocol());
        assertEquals("host", full.getHost());
        assertEquals(Integer.valueOf(8080), full.getPort());
        assertEquals("/dir/a.html?q=1", full.getFile());
        assertEquals("top", full.getRef());
        // A relative reference has no protocol, host or port, so those getters give null and the
        // whole text is the file.
        PartialURL relative = new PartialURL("../img/b.gif");
        assertNull(relative.getProtocol());
        assertNull(relative.getHost());
        assertNull(relative.getPort());
        assertEquals("../img/b.gif", relative.getFile());
        // A scheme that is not followed by // is still recognised.
        assertEquals("mailto", new PartialURL("mailto:a@b.c").getProtocol());
    }

    @Test
    public void recordedMessagesSplitIntoHeadAndBody() {
        // The interim 100 Continue reply is skipped, so the head is that of the 200 reply without
        // its closing blank line. The body is everything after that blank line, including later
        // blank lines.
        String response = "HTTP/1.1 100 Continue\r\n\r\nHTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n\r\n<a/>\r\n\r\nmore";
        assertEquals("HTTP/1.1 200 OK\r\nContent-Type: text/xml", HttpUtil.extractResponseHead(response));
        assertEquals("<a/>\r\n\r\nmore", HttpUtil.extractBody(response));
        // A bare \n\n is also accepted as the end of the head.
        assertEquals("POST / HTTP/1.0", HttpUtil.extractRequestHead("POST / HTTP/1.0\n\nbody"));
        // A message with no blank line has no body, and the result is an empty string.
        assertEquals("", HttpUtil.extractBody("GET / HTTP/1.0"));
        assertEquals("Not Found", HttpUtil.lookupCode(404));
    }

    @Test
    public void byteStringsConcatenateAcrossEncodings() throws Exception {
        java.util.List<Object> parts = new java.util.ArrayList<Object>();
        parts.add("h\u00e9 ");
        parts.add(new ByteStringWrapper("\u00e9".getBytes("ISO-8859-1"), "ISO-8859-1"));
        // Each part, whether a String or a wrapper in another charset, is re-encoded in UTF-8: "hé
        // " takes 4 bytes and é takes 2 more, 6 in all.
        ByteStringWrapper joined = ByteStringWrapper.concat("UTF-8", parts);
        assertEquals("h\u00e9 \u00e9", joined.getString());
        assertEquals(6, joined.getByteLength());
    }
}
