/*
 * Hands out one shared controller that answers each connection's proxy question from the current
 * proxy settings.
 */
package com.ellelia.proxy;

import java.net.Proxy;
import java.net.URL;

import com.ellelia.net.ProxySettingsController;

/** Gives URLUtil's connections the proxy of the application's preferences. */
public class AppProxySettingsControllerImpl implements ProxySettingsController {

    private static AppProxySettingsControllerImpl instance;

    protected AppProxySettingsControllerImpl() {
    }

    public static synchronized AppProxySettingsControllerImpl getInstance() {
        if (instance == null) {
            instance = new AppProxySettingsControllerImpl();
        }
        return instance;
    }

    public Proxy getProxy(URL url) {
        // The settings are fetched again on each call, so a changed provider or preference applies
        // to the next URL.
        return ProxyUtil.getProxy(AppProxySpecificsProvider.getProxySpecifics(), url);
    }
}
