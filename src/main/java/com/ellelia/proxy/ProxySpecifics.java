/*
 * Holds one proxy configuration as plain values that callers fill and read; it checks nothing
 * itself. Hosts and ports are kept as strings, and ProxyUtil trims the host and parses the port,
 * using 80 when the port does not parse. One shared instance is made lazily for the application's
 * preferences, and other instances can still be built with the default constructor.
 */
package com.ellelia.proxy;

/** The proxy to use: hosts and ports per protocol, the hosts that bypass it, an auto-config URL and the proxy login. */
public class ProxySpecifics {

    private static ProxySpecifics instance;

    /**
     * applyProxyConfiguration and setProxy treat a configuration without an HTTP host as no proxy;
     * getProxy uses this host for a protocol lacking its own.
     */
    private String httpProxyHost;
    private String httpProxyPort;
    private String httpsProxyHost;
    private String httpsProxyPort;
    private String ftpProxyHost;
    private String ftpProxyPort;
    /**
     * Read by ProxyUtil.isOverridden for each URL and turned into the JVM's '|'-separated
     * nonProxyHosts list.
     */
    private String proxyOverride;
    private String proxyAutoConfigURL;
    /**
     * Starts false, as each string field starts null, until a setter is called.
     */
    private boolean useProxyAuthentication;
    private String proxyUserId;
    private String proxyPassword;

    /** The instance the application's proxy preferences fill. */
    public static synchronized ProxySpecifics getInstance() {
        // Synchronized so that concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ProxySpecifics();
        }
        return instance;
    }

    public String getHttpProxyHost() {
        return httpProxyHost;
    }

    public void setHttpProxyHost(String host) {
        httpProxyHost = host;
    }

    public String getHttpProxyPort() {
        return httpProxyPort;
    }

    public void setHttpProxyPort(String port) {
        httpProxyPort = port;
    }

    public String getHttpsProxyHost() {
        return httpsProxyHost;
    }

    public void setHttpsProxyHost(String host) {
        httpsProxyHost = host;
    }

    public String getHttpsProxyPort() {
        return httpsProxyPort;
    }

    public void setHttpsProxyPort(String port) {
        httpsProxyPort = port;
    }

    public String getFtpProxyHost() {
        return ftpProxyHost;
    }

    public void setFtpProxyHost(String host) {
        ftpProxyHost = host;
    }

    public String getFtpProxyPort() {
        return ftpProxyPort;
    }

    public void setFtpProxyPort(String port) {
        ftpProxyPort = port;
    }

    /** The hosts that bypass the proxy: patterns with wildcards separated by ';', "<local>" for hosts without a dot. */
    public String getProxyOverride() {
        return proxyOverride;
    }

    public void setProxyOverride(String override) {
        proxyOverride = override;
    }

    public String getProxyAutoConfigURL() {
        return proxyAutoConfigURL;
    }

    public void setProxyAutoConfigURL(String url) {
        proxyAutoConfigURL = url;
    }

    public boolean getUseProxyAuthentication() {
        return useProxyAuthentication;
    }

    public void setUseProxyAuthentication(boolean use) {
        useProxyAuthentication = use;
    }

    public String getProxyUserId() {
        return proxyUserId;
    }

    public void setProxyUserId(String user) {
        proxyUserId = user;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String password) {
        proxyPassword = password;
    }
}
