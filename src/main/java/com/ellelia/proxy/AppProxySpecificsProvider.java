package com.ellelia.proxy;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ProxyPreferenceProvider;

/** Where the library asks for the proxy: the provider set here, else the application's proxy preferences. */
public class AppProxySpecificsProvider {

    private static ProxySpecificsProvider provider;

    private AppProxySpecificsProvider() {
    }

    public static void setProvider(ProxySpecificsProvider p) {
        provider = p;
    }

    /** The proxy to use, or null for direct connections. */
    public static ProxySpecifics getProxySpecifics() {
        if (provider != null) {
            return provider.getProxySpecifics();
        }
        ProxyPreferenceProvider prefs = AppPreferenceProvider.getProxyPreferenceProvider();
        if (prefs instanceof ProxySpecificsProvider) {
            return ((ProxySpecificsProvider)prefs).getProxySpecifics();
        }
        return null;
    }
}
