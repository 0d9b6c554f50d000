package webtool.messaging;

import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.StringUtil;

import java.util.StringTokenizer;

/**
 * HTTP Transport Proxy Authentication Utility class.
 * <p>
 * Contains HTTP Proxy Authentication functionality to be used in
 * the Batch Foundation.
 */
class HTTPTransportProxyUtil {
    
    /**
     * Keyword/phrase "Basic ". Used in Basic Proxy Authentication Header.
     */
    private static final String NL_BASIC = "Basic "; //$NON-NLS-1$

    /**
     * Keyword/phrase "Proxy-Authorization: ". Used in Proxy Authentication Header.
     */
    private static final String NL_HEADER_PROXY_AUTHORIZATION = "Proxy-Authorization: "; //$NON-NLS-1$

    /**
     * ASCII character combination carriage return followed by line feed.
     */
    private static final String NL_NEW_LINE = "\r\n"; //$NON-NLS-1$
    

    /**
     * Package method to get HTTP Authentication Headers.
     * <p>
     * Get the HTTP headers that will need to be written to the request headers that required
     * HTTP basic authentication.
     * @return the needed HTTP Proxy authentication headers required in the HTTP request
     */
    static String getProxyAuthenticationHeader() {
    	// Only Basic is supported for proxies. An empty or null proxy user gives no header, and a
    	// null password is encoded as empty.
    	ProxySpecifics proxySpecifics = getProxySpecifics();
    	String proxyUsername = proxySpecifics.getProxyUserId();
    	String proxyPassword = proxySpecifics.getProxyPassword();
    	
        StringBuffer proxyAuth = new StringBuffer();
        if (proxyUsername != null && proxyUsername.length() > 0) {
            StringBuffer tmpBuf = new StringBuffer();
            tmpBuf.append(proxyUsername).append(":").append((proxyPassword == null) ? "" : proxyPassword); //$NON-NLS-1$ //$NON-NLS-2$
            // getBytes() uses the platform default charset, as in the Basic request header.
            proxyAuth.append(NL_HEADER_PROXY_AUTHORIZATION).append(NL_BASIC).append(Base64.encode(tmpBuf.toString().getBytes())).append(NL_NEW_LINE); //$NON-NLS-1$
        }
        return proxyAuth.toString();
    }

    /**
     * Checks if is host in non proxy list.
     *
     * @param host the host
     * @param non the ';'-separated list of non proxy host patterns
     * @return true, if is host in non proxy list
     */
    static boolean isHostInNonProxyList(String host, String non) {
        // A null host or null list never matches. StringTokenizer skips empty entries, so "a;;b"
        // checks only "a" and "b".
        if (non != null && host != null) {
            StringTokenizer st = new StringTokenizer(non, ";");//$NON-NLS-1$
            String pattern;
            while (st.hasMoreTokens()) {
                pattern = st.nextToken();
                if (StringUtil.match(pattern, host, false)) {
                    // The first matching pattern ends the search.
                    return true;
                }
            }
        }
        return false;        
    }

    /**
     * Whether the host is in the proxy override list, and so reached directly.
     */
    static boolean isOverridden(String host) {
        return isHostInNonProxyList(host, getProxySpecifics().getProxyOverride());
    }

    /**
     * Gets the proxy host.
     *
     * @return the proxy host
     */
    static String getProxyHost() {
    	ProxySpecifics proxySpecifics = getProxySpecifics();
        // The HTTPS proxy is preferred. The code falls back to the HTTP proxy only when the HTTPS
        // value is null, not when it is empty.
        String tunnelHost = proxySpecifics.getHttpsProxyHost();
        if (tunnelHost == null) {
            tunnelHost = proxySpecifics.getHttpProxyHost();
        }
        return tunnelHost;
    }

    /**
     * Gets the proxy port.
     *
     * @return the proxy port string
     */
    static String getProxyPortString() {
    	ProxySpecifics proxySpecifics = getProxySpecifics();
        // The same fallback rule as getProxyHost applies: only a null HTTPS port falls back.
        String tunnelPortStr = proxySpecifics.getHttpsProxyPort() ;
        if (tunnelPortStr== null) {
            tunnelPortStr = proxySpecifics.getHttpProxyPort();
        }
        return tunnelPortStr;
    }

    /**
     * Checks if is should use proxy.
     *
     * @param host the host
     * @return true, if is should use proxy
     */
    static boolean shouldUseProxy(String host) {
    	// Only the HTTP proxy host and port are checked here. Both must be non-empty, and a host
    	// in the override list bypasses the proxy.
    	ProxySpecifics proxySpecifics = getProxySpecifics();
        //check the property value here
        String httpProxyHost = proxySpecifics.getHttpProxyHost();
        if (httpProxyHost == null || httpProxyHost.equals("")) {
            return false;
        } else {
            String portStr = proxySpecifics.getHttpProxyPort(); 
            if (portStr == null || portStr.equals("")) {
                return false;
            } else {
                String non = proxySpecifics.getProxyOverride();
                if (isHostInNonProxyList(host, non)) {
                    return false;
                } else {
                    return true;
                }
            }
        }        
    }
    
    /**
	 * returns http proxy host if specified
	 * 
	 * @return http proxy host if specified
	 */
    static String getHTTPProxyHost() {
    	ProxySpecifics proxySpecifics = getProxySpecifics();
        return proxySpecifics.getHttpProxyHost();
    }

    /**
     * Returns http proxy port if specified, otherwise 80
     * 
     * @return http proxy port if specified, otherwise 80
     */
    static int getHTTPProxyPort() {
       // The port defaults to 80 when none is set. An unparseable value is logged and 80 is kept,
       // so "abc" yields 80.
       int port = 80;
       ProxySpecifics proxySpecifics = getProxySpecifics();
       String portStr = proxySpecifics.getHttpProxyPort();
       if (portStr != null) {
           try {
               port = new Integer(portStr).intValue();
           } catch (NumberFormatException e) {
              AppLogger.logException(e);
           }
       }
       return port;
    }

    /**
     * Gets the proxy specifics from the application provider, or a default
     * instance if none is provided.
     *
     * @return the proxy specifics
     */
    private static ProxySpecifics getProxySpecifics() {
    	// A default instance is used when the provider has none, so callers never see null.
    	ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
    	if (ps == null) {
    	    ps = new ProxySpecifics();
    	}
    	return ps;
    }
}
