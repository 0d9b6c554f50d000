package com.ellelia.proxy;

/** The provider for runs without the application's preferences: it names no proxy, so connections go direct. */
public class DefaultProxySpecificsProvider implements ProxySpecificsProvider {

    public ProxySpecifics getProxySpecifics() {
        return null;
    }
}
