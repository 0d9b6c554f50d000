/*
 * Checks how ProxyUtil picks a proxy for a URL and how it sets the JVM's proxy properties.
 * getProxy takes the HTTP or the HTTPS proxy from a ProxySpecifics according to the URL's
 * protocol, unless the host matches an entry in the ';'-separated override list.
 * applyProxyConfiguration copies the settings into system properties, and applying null clears
 * them. The second test does that in finally so that no proxy is left set for other code.
 */
package com.ellelia.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;

/** The proxy a connection takes, and the hosts that bypass it. */
public class ProxyUtilTest {

    @Test
    public void theProxyFollowsProtocolAndOverride() throws Exception {
        ProxySpecifics ps = new ProxySpecifics();
        ps.setHttpProxyHost("proxy.local");
        ps.setHttpProxyPort("3128");
        ps.setHttpsProxyHost("secure.local");
        ps.setHttpsProxyPort("8443");
        // A wildcard entry matches subdomains, and <local> matches a host name without dots, such
        // as intranet below.
        ps.setProxyOverride("*.intra.net;<local>");
        InetSocketAddress http = (InetSocketAddress)ProxyUtil.getProxy(ps, new URL("http://www.example.com/")).address();
        assertEquals("proxy.local:3128", http.getHostString() + ":" + http.getPort());
        InetSocketAddress https = (InetSocketAddress)ProxyUtil.getProxy(ps, new URL("https://www.example.com/")).address();
        assertEquals("secure.local:8443", https.getHostString() + ":" + https.getPort());
        assertEquals(Proxy.NO_PROXY, ProxyUtil.getProxy(ps, new URL("http://wiki.intra.net/")));
        assertEquals(Proxy.NO_PROXY, ProxyUtil.getProxy(ps, new URL("http://intranet/")));
        // With no specifics at all, the connection goes direct.
        assertEquals(Proxy.NO_PROXY, ProxyUtil.getProxy(null, new URL("http://www.example.com/")));
        // The wildcard matches only at the end of the host, so a host that has intra.net followed
        // by another domain still uses the proxy.
        assertFalse(ProxyUtil.isOverridden("intra.net.example.com", "*.intra.net"));
    }

    @Test
    public void theJVMSettingsAreAppliedAndCleared() {
        ProxySpecifics ps = new ProxySpecifics();
        ps.setHttpProxyHost("proxy.local");
        // A port that is not a number falls back to 80.
        ps.setHttpProxyPort("bad");
        // The empty entry between the two ';' is dropped, and the rest are joined with '|' into
        // http.nonProxyHosts.
        ps.setProxyOverride("a.com;;b.com");
        try {
            ProxyUtil.applyProxyConfiguration(ps);
            assertEquals("proxy.local", System.getProperty("http.proxyHost"));
            assertEquals("80", System.getProperty("http.proxyPort"));
            assertEquals("a.com|b.com", System.getProperty("http.nonProxyHosts"));
            assertTrue("true".equals(System.getProperty("proxySet")));
        } finally {
            ProxyUtil.applyProxyConfiguration(null);
        }
        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("proxySet"));
    }
}
