/*
 * Declares setters for the proxy settings: HTTP, HTTPS and FTP hosts and ports passed together as
 * strings, the credentials, and the switches for proxy use.
 */
package com.ellelia.preferences;

/** The proxy preferences. */
public interface ProxyPreferenceProvider {

    void setProxyConfiguration(String httph, String httpp, String httpsh, String httpsp, String ftph, String ftpp);

    void setProxyPasswd(String v);

    void setProxyUserId(String v);

    void setUseProxy(boolean v);

    void setUseProxyAuthentication(boolean v);

    void setUseProxyAutoConfig(boolean v);

    void setUseSameProxySettings(boolean v);
}
