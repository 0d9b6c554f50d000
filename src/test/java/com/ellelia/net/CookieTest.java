/*
 * Checks Cookie.parse on Set-Cookie header values against the request URL. Domain, path and
 * security come from the URL unless attributes set them, and the expiration comes from Max-Age or
 * expires. A header without = or without a name gives null.
 */
package com.ellelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/** Set-Cookie headers parsed as the loaders meet them. */
public class CookieTest {

    @Test
    public void defaultsComeFromTheURL() throws Exception {
        // The value is everything after the first =, so "a=b" stays whole. The default path is the
        // URL's directory, /shop, without the file name, and Secure takes no value.
        Cookie c = Cookie.parse(new URL("http://www.example.com/shop/cart.html"), "id=a=b; Secure");
        assertEquals("id", c.getName());
        assertEquals("a=b", c.getValue());
        assertEquals("www.example.com", c.getDomain());
        assertEquals("/shop", c.getPath());
        assertTrue(c.isSecure());
        // Without expires or Max-Age the expiration is 0.
        assertEquals(0, c.getExpiration());
    }

    @Test
    public void attributesOverrideDefaults() throws Exception {
        URL url = new URL("http://www.example.com/");
        Cookie c = Cookie.parse(url, "s=1; path=/; domain=.example.com; expires=Thu, 01-Jan-2037 00:00:00 GMT");
        assertEquals(".example.com", c.getDomain());
        assertEquals("/", c.getPath());
        // The expires date is turned into milliseconds since the epoch, read as GMT.
        assertEquals(2114380800000L, c.getExpiration());
        assertFalse(c.isSecure());
        long before = System.currentTimeMillis();
        // Max-Age wins over expires and counts seconds from the time of parsing: 60 gives now plus
        // 60000 ms.
        c = Cookie.parse(url, "s=1; Max-Age=60; expires=Thu, 01-Jan-2037 00:00:00 GMT");
        assertTrue(c.getExpiration() >= before + 60000 && c.getExpiration() < before + 120000);
        // Max-Age 0 gives a time already past but not 0, which keeps it distinct from a cookie
        // with no expiration.
        c = Cookie.parse(url, "s=; max-age=0");
        assertTrue(c.getExpiration() > 0 && c.getExpiration() <= before);
        assertNull(Cookie.parse(url, "novalue"));
        assertNull(Cookie.parse(url, "=x"));
    }
}
