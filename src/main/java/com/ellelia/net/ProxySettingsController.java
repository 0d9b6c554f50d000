package com.ellelia.net;

import java.net.Proxy;
import java.net.URL;

/** Decides through which proxy URLUtil opens a connection. */
public interface ProxySettingsController {

    /** The proxy for the URL, Proxy.NO_PROXY for a direct connection, or null for the JVM's own settings. */
    Proxy getProxy(URL url);
}
