package com.ellelia.proxy;

/** Gives the proxy to use, or null for direct connections. */
public interface ProxySpecificsProvider {

    ProxySpecifics getProxySpecifics();
}
