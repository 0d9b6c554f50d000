/*
 * Picks a proxy from the Java runtime's default ProxySelector, taking the first one it offers for
 * a URL and falling back to a direct connection.
 */
package com.ellelia.util;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import com.ellelia.net.ProxySettingsController;

/** Chooses proxies as the Java runtime's own settings say, for runs without the application's preferences. */
public class DefaultProxySettingsController implements ProxySettingsController {

    /**
     * Gives NO_PROXY when there is no default selector, when it offers nothing, or when the URL
     * cannot become a URI or the selector rejects that URI.
     */
    public Proxy getProxy(URL url) {
        ProxySelector selector = ProxySelector.getDefault();
        if (selector == null) {
            return Proxy.NO_PROXY;
        }
        try {
            List<Proxy> proxies = selector.select(url.toURI());
            return proxies.isEmpty() ? Proxy.NO_PROXY : proxies.get(0);
        } catch (URISyntaxException e) {
            return Proxy.NO_PROXY;
        } catch (IllegalArgumentException e) {
            return Proxy.NO_PROXY;
        }
    }
}
