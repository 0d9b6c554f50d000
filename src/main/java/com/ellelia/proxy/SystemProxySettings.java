/*
 * Builds the proxy configuration the environment describes, once on first use and again on each
 * updateSystemProxySettings call. Each variable is looked up under its lower-case name, then its
 * upper-case one, and values without content count as unset. Proxy values are split into host and
 * port, with 80 as the port when none is given. The comma list of no_proxy is rewritten with ';'
 * to match the override format ProxyUtil reads.
 */
package com.ellelia.proxy;

import java.net.MalformedURLException;
import java.net.URL;

import com.ellelia.util.StringUtil;

/** The proxy the system names, read from the http_proxy, https_proxy, ftp_proxy and no_proxy environment variables. */
public class SystemProxySettings {

    private static final String NL_HTTP_PROXY = "http_proxy";
    private static final String NL_HTTPS_PROXY = "https_proxy";
    private static final String NL_FTP_PROXY = "ftp_proxy";
    private static final String NL_NO_PROXY = "no_proxy";
    private static final String NL_AUTO_PROXY = "auto_proxy";
    private static final String NL_DEFAULT_PORT = "80";

    private static SystemProxySettings instance;

    private boolean useProxy;
    private String autoConfigURL;
    /**
     * Each pair holds the host, then the port; both stay null while the variable is unset.
     */
    private String[] http = new String[2];
    private String[] https = new String[2];
    private String[] ftp = new String[2];
    private String override;

    public static synchronized SystemProxySettings getInstance() {
        if (instance == null) {
            instance = new SystemProxySettings();
            // Read right away so the first caller already sees the environment's values.
            instance.updateSystemProxySettings();
        }
        return instance;
    }

    /** Reads the settings again from the environment. */
    public synchronized void updateSystemProxySettings() {
        autoConfigURL = getVariable(NL_AUTO_PROXY);
        http = parse(getVariable(NL_HTTP_PROXY));
        https = parse(getVariable(NL_HTTPS_PROXY));
        ftp = parse(getVariable(NL_FTP_PROXY));
        String noProxy = getVariable(NL_NO_PROXY);
        override = noProxy == null ? null : noProxy.replace(',', ';');
        // An auto-config URL or any one host is enough to count as using a proxy.
        useProxy = autoConfigURL != null || http[0] != null || https[0] != null || ftp[0] != null;
    }

    private static String getVariable(String name) {
        String value = System.getenv(name);
        if (value == null) {
            value = System.getenv(name.toUpperCase());
        }
        return StringUtil.hasContent(value) ? value.trim() : null;
    }

    /** Host and port of a proxy written as a URL ("http://host:3128/") or as "host:port". */
    private static String[] parse(String value) {
        String[] hostPort = new String[2];
        if (value == null) {
            return hostPort;
        }
        // A bare "host:8080" gets a scheme so URL can parse it, giving host "host" and port
        // "8080"; a plain "host" gets port "80".
        if (value.indexOf("://") < 0) {
            value = "http://" + value;
        }
        try {
            URL url = new URL(value);
            hostPort[0] = url.getHost().length() == 0 ? null : url.getHost();
            hostPort[1] = url.getPort() < 0 ? NL_DEFAULT_PORT : Integer.toString(url.getPort());
        } catch (MalformedURLException e) {
            // An unparseable value leaves both host and port null, as if unset.
            hostPort[0] = null;
        }
        return hostPort;
    }

    public boolean getUseProxy() {
        return useProxy;
    }

    public String getAutoConfigURL() {
        return autoConfigURL;
    }

    public String getHttpHost() {
        return http[0];
    }

    public String getHttpPort() {
        return http[1];
    }

    public String getHttpsHost() {
        return https[0];
    }

    public String getHttpsPort() {
        return https[1];
    }

    public String getFtpHost() {
        return ftp[0];
    }

    public String getFtpPort() {
        return ftp[1];
    }

    public String getOverride() {
        return override;
    }

    /** True when HTTPS and FTP name no proxy of their own, so the HTTP one serves all. */
    public boolean getUseSameSettings() {
        return https[0] == null && ftp[0] == null;
    }
}
