package com.ellelia.proxy;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ProxyPreferenceProvider;

/** The default provider: the proxy of the application's proxy preferences, none where there are no such preferences. */
public class DefaultProxySpecificsProvider implements ProxySpecificsProvider {

    public ProxySpecifics getProxySpecifics() {
        ProxyPreferenceProvider prefs = AppPreferenceProvider.getProxyPreferenceProvider();
        if (prefs instanceof ProxySpecificsProvider) {
            return ((ProxySpecificsProvider)prefs).getProxySpecifics();
        }
        return null;
    }
}
