package com.ellelia.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.StringTokenizer;

import com.ellelia.util.StringUtil;

/** Applies proxy settings to the JVM's own connections, and picks the proxy for a URL. */
public class ProxyUtil {

    private static final String NL_PROXY_SET = "proxySet";
    private static final String NL_TRUE = "true";
    private static final String NL_HTTP = "http";
    private static final String NL_HTTPS = "https";
    private static final String NL_FTP = "ftp";
    private static final String NL_PROXY_HOST = ".proxyHost";
    private static final String NL_PROXY_PORT = ".proxyPort";
    private static final String NL_NON_PROXY_HOSTS = "http.nonProxyHosts";
    private static final String NL_FTP_NON_PROXY_HOSTS = "ftp.nonProxyHosts";
    private static final String NL_LOCAL = "<local>";

    private ProxyUtil() {
    }

    /** Sets the JVM's proxy properties from the settings; null settings, or settings without an HTTP host, clear them. */
    public static void applyProxyConfiguration(ProxySpecifics ps) {
        resetProxy();
        if (ps == null || !StringUtil.hasContent(ps.getHttpProxyHost())) {
            return;
        }
        setHostAndPort(NL_HTTP, ps.getHttpProxyHost(), ps.getHttpProxyPort());
        setHostAndPort(NL_HTTPS, ps.getHttpsProxyHost(), ps.getHttpsProxyPort());
        setHostAndPort(NL_FTP, ps.getFtpProxyHost(), ps.getFtpProxyPort());
        String override = toNonProxyHosts(ps.getProxyOverride());
        if (override != null) {
            System.setProperty(NL_NON_PROXY_HOSTS, override);
            System.setProperty(NL_FTP_NON_PROXY_HOSTS, override);
        }
        System.setProperty(NL_PROXY_SET, NL_TRUE);
    }

    /**
     * Applies the application's proxy for a connection to the URL; false, with nothing changed, when
     * there is no proxy or the URL's host bypasses it.
     */
    public static boolean setProxy(URL url) {
        ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
        if (ps == null || !StringUtil.hasContent(ps.getHttpProxyHost()) || isOverridden(url.getHost(), ps.getProxyOverride())) {
            return false;
        }
        applyProxyConfiguration(ps);
        return true;
    }

    /** Clears the JVM's proxy properties, so connections go direct. */
    public static void resetProxy() {
        String[] protocols = {NL_HTTP, NL_HTTPS, NL_FTP};
        for (int i = 0; i < protocols.length; i++) {
            System.clearProperty(protocols[i] + NL_PROXY_HOST);
            System.clearProperty(protocols[i] + NL_PROXY_PORT);
        }
        System.clearProperty(NL_NON_PROXY_HOSTS);
        System.clearProperty(NL_FTP_NON_PROXY_HOSTS);
        System.clearProperty(NL_PROXY_SET);
    }

    /** The proxy the settings give for the URL: Proxy.NO_PROXY when there is none or its host bypasses it. */
    public static Proxy getProxy(ProxySpecifics ps, URL url) {
        if (ps == null || isOverridden(url.getHost(), ps.getProxyOverride())) {
            return Proxy.NO_PROXY;
        }
        String protocol = url.getProtocol();
        String host = ps.getHttpProxyHost();
        String port = ps.getHttpProxyPort();
        if (NL_HTTPS.equalsIgnoreCase(protocol) && StringUtil.hasContent(ps.getHttpsProxyHost())) {
            host = ps.getHttpsProxyHost();
            port = ps.getHttpsProxyPort();
        } else if (NL_FTP.equalsIgnoreCase(protocol) && StringUtil.hasContent(ps.getFtpProxyHost())) {
            host = ps.getFtpProxyHost();
            port = ps.getFtpProxyPort();
        }
        if (!StringUtil.hasContent(host)) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.trim(), parsePort(port)));
    }

    /** True when the host matches one of the ';'-separated override patterns; "<local>" matches hosts without a dot. */
    public static boolean isOverridden(String host, String override) {
        if (host == null || override == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(override, ";");
        while (st.hasMoreTokens()) {
            String pattern = st.nextToken().trim();
            if (pattern.equalsIgnoreCase(NL_LOCAL)) {
                if (host.indexOf('.') < 0) {
                    return true;
                }
            } else if (pattern.length() > 0 && StringUtil.match(pattern, host, true)) {
                return true;
            }
        }
        return false;
    }

    private static void setHostAndPort(String protocol, String host, String port) {
        if (StringUtil.hasContent(host)) {
            System.setProperty(protocol + NL_PROXY_HOST, host.trim());
            System.setProperty(protocol + NL_PROXY_PORT, Integer.toString(parsePort(port)));
        }
    }

    private static int parsePort(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return 80;
        }
    }

    /** The override list in the JVM's form: '|' between patterns, "<local>" left out. */
    private static String toNonProxyHosts(String override) {
        if (override == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(override, ";");
        while (st.hasMoreTokens()) {
            String pattern = st.nextToken().trim();
            if (pattern.length() > 0 && !pattern.equalsIgnoreCase(NL_LOCAL)) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(pattern);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
