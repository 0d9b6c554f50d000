package webtool.messaging;

import com.ellelia.net.URLUtil;
import com.ellelia.util.StringUtil;

import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * HTTP Transport Header Constructor Utility class.
 * <p>
 * Contains HTTP Header functionality to be used in
 * the Batch Foundation, used for constructing common HTTP headers to be used in HTTP requests.
 */
public class HTTPTransportHeaderConstructor {
    
    /**
     * ASCII character combination space followed by "HTTP/1.". Used in Request first line.
     */
    private static final String NL_HTTP_1 = " HTTP/1."; //$NON-NLS-1$
    
    /**
     * ASCII for "1". Used as HTTP minor version in Request first line.
     */
    private static final String NL_1 = "1"; //$NON-NLS-1$
    
    /**
     * ASCII for "0". Used as HTTP minor version in Request first line.
     */
    private static final String NL_0 = "0"; //$NON-NLS-1$

    /**
     * ASCII character combination carriage return followed by line feed.
     */
    private static final String NL_NEW_LINE = "\r\n"; //$NON-NLS-1$
    
    /**
     * ASCII for "Host". Used in Request headers.
     */
    private static final String NL_HEADER_HOST = "Host"; //$NON-NLS-1$
    
    /**
     * ASCII for "Content-Type". Used in Request headers.
     */
    private static final String NL_HEADER_CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
    
    /**
     * ASCII for "Content-Length". Used in Request headers.
     */
    private static final String NL_HEADER_CONTENT_LENGTH = "Content-Length"; //$NON-NLS-1$
    
    /**
     * ASCII for "Connection:". Used in Request headers.
     */
    private static final String NL_CONNECTION_COLON = "Connection:"; //$NON-NLS-1$
    
    /**
     * ASCII for "Keep-Alive". Used in Request headers.
     */
    private static final String NL_KEEP_ALIVE = "Keep-Alive"; //$NON-NLS-1$
    
    /**
     * ASCII for "close". Used in Request headers.
     */
    private static final String NL_CLOSE = "close"; //$NON-NLS-1$
    
    /**
     * ASCII for "Content-Location". Used in Response headers.
     */
    private static final String NL_HEADER_CONTENT_LOCATION = "Content-Location"; //$NON-NLS-1$
    
    /**
     * ASCII for "transfer-encoding". Used in Response headers.
     */
    private static final String NL_TRANSFER_ENCODING = "transfer-encoding"; //$NON-NLS-1$

    /**
     * ASCII for "connection". Used in Response headers.
     */
    private static final String NL_CONNECTION = "connection"; //$NON-NLS-1$
    
    /**
     * If true, the request line always uses a relative path; otherwise
     * the absolute URL is used when a proxy applies to the host.
     */
    public static boolean alwaysUseRelativePath = false;

    /**
     * Constructs the first line of the request.
     *
     * @param tmpURL the tmp url
     * @param specify11 whether to use HTTP/1.1 rather than HTTP/1.0
     * @param handler the header provider
     *
     * @return the string
     */
    public static String constructFirstLine(URL tmpURL, boolean specify11, HTTPTransportHeaderProvider handler) {
        StringBuffer firstLine = new StringBuffer();
        firstLine.append(handler.getHTTPMethod()).append(" "); //$NON-NLS-1$
        String u1;
        // Through a proxy the request line carries the absolute URL, unless alwaysUseRelativePath
        // is set. Otherwise only the path and query are used.
        if ( ( HTTPTransportProxyUtil.shouldUseProxy(tmpURL.getHost()) ) && ( !alwaysUseRelativePath ) ){
            u1 = tmpURL.toExternalForm();
        } else {
            u1 = tmpURL.getFile();
        } 
        StringBuffer url = new StringBuffer(u1);
        String urlParameters = handler.getURLParametersToString();
        if (urlParameters != null && urlParameters.length() > 0) {
            // Parameters are joined to the existing query. "/svc" plus "a=1" gives "/svc?a=1",
            // "/svc?x=2" gives "/svc?x=2&a=1", and "/svc?" gives "/svc?a=1".
            if (url.toString().indexOf("?") == -1) { //$NON-NLS-1$
                url.append("?");//$NON-NLS-1$
            }
            if (!StringUtil.endsWith(url.toString(), "?")) { //$NON-NLS-1$
                url.append("&");//$NON-NLS-1$
            }
            url.append(urlParameters);
        }
        String urlStr = url.toString();
        String encodedURL = URLUtil.toAsciiUrl(urlStr);
        urlStr = StringUtil.equals(urlStr,"") ? "/" : encodedURL; //$NON-NLS-1$ //$NON-NLS-2$
        firstLine.append(urlStr);
        firstLine.append(NL_HTTP_1).append(specify11 ? NL_1 : NL_0).append(NL_NEW_LINE);
        return firstLine.toString();
    }

    /**
     * Constructs the Host header.
     *
     * @param host the host name.
     * @param port the HTTP port.
     *
     * @return the string
     */
    public static String constructHostLine(String host, int port) {
        StringBuffer header = new StringBuffer();
        // The port is left out for 80, 443 and -1 (no port in the URL), whatever the scheme. Port
        // 8080 gives "Host: h:8080".
        String p = ((port == 80 || port == -1 || port == 443)) ? "" : ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
        header.append(NL_HEADER_HOST).append(": ").append(host + p).append(NL_NEW_LINE); //$NON-NLS-1$
        return header.toString();
    }

    /**
     * Constructs the Content-Type line.
     *
     * @param handler the handler
     *
     * @return a string containing the HTTP content type line
     */
    public static String constructContentTypeLine(HTTPTransportHeaderProvider handler) {
        StringBuffer header = new StringBuffer();
        String contentType = handler.getContentType();
        if (StringUtil.hasContent(contentType)) {
            header.append(NL_HEADER_CONTENT_TYPE).append(": ").append(contentType).append(NL_NEW_LINE); //$NON-NLS-1$            
        }
        return header.toString();
    }

    /**
     * Constructs the Content-Length line.
     *
     * @param handler the handler
     *
     * @return a string containing the http content length line
     * @throws Exception the exception
     */
    public static String constructContentLengthLine(HTTPTransportHeaderProvider handler, boolean hasAttachments) throws Exception {
        StringBuffer header = new StringBuffer();
        long length = handler.getContentLength();
        // The header is always written, even when the length is 0.
        header.append(NL_HEADER_CONTENT_LENGTH).append(": ").append(length).append(NL_NEW_LINE); //$NON-NLS-1$
        return header.toString();
       
    }
    
    /**
     * Constructs the Connection header line, if one is needed.
     *
     * @param useOrHigher_Http11 whether HTTP/1.1 is used
     * @param canKeepAlive whether the connection should be kept alive
     * @return the string
     */
    public static String constructConnectionLine(boolean useOrHigher_Http11, boolean canKeepAlive) {
        String ret = ""; //$NON-NLS-1$
        // HTTP/1.0 closes by default, so keep-alive must be requested explicitly. HTTP/1.1 is
        // persistent by default, so only close must be sent. In the other two cases no line is
        // added.
        if (!useOrHigher_Http11 && canKeepAlive) {
            ret = NL_CONNECTION_COLON + " "+ NL_KEEP_ALIVE + NL_NEW_LINE;            //$NON-NLS-1$
        } else if (useOrHigher_Http11 && !canKeepAlive ) {
            ret = NL_CONNECTION_COLON + " " + NL_CLOSE + NL_NEW_LINE; //$NON-NLS-1$
        }
        return ret;
    }

    /**
     * Constructs the SOAPAction HTTP header.
     *
     * @param handler the handler
     *
     * @return a string containing the SOAPAction header line
     */
    public static String constructSOAPActionLine(HTTPTransportHeaderProvider handler) {
        StringBuffer header = new StringBuffer();
        String soapAction = handler.getSOAPAction();
        // allow empty string
        if (soapAction != null) {
            // The value is always quoted, so an empty action gives SOAPAction: "".
            header.append("SOAPAction").append(": \"").append(soapAction).append("\""+ NL_NEW_LINE); //$NON-NLS-1$   //$NON-NLS-2$         
        }
        return header.toString();
    }

    /**
     * Get content location from the response headers
     *
     * @return content location from the response headers as a string
     */
    public static String getContentLocation(Hashtable<String, String> responseHTTPHeaders) {
        // Lookups use lower-cased names, so the table must be keyed by lower-cased header names. A
        // missing header gives null.
        String contentLocation = responseHTTPHeaders.get(NL_HEADER_CONTENT_LOCATION.toLowerCase());
        contentLocation = (contentLocation == null) ? null : contentLocation.trim();
        return contentLocation;
    }

    /**
     * Get content length from the response headers
     *
     * @return content length from the response headers
     */
    public static String getContentLength(Hashtable<String, String> responseHTTPHeaders) {
        String len = responseHTTPHeaders.get(NL_HEADER_CONTENT_LENGTH.toLowerCase());
        len = (len == null) ? null : len.trim();
        return len;
    }
    
    /**
     * Get the HTTP Content-Type from the response headers
     *
     * @return the HTTP Content-Type from the response headers
     */
    public static String getContentType(Hashtable<String, String> responseHTTPHeaders) {
        String type = responseHTTPHeaders.get(NL_HEADER_CONTENT_TYPE.toLowerCase());
        type = (type == null) ? null : type.trim();
        return type;
    }
    
    /**
     * Gets the transferencoding from the HTTP response
     *
     * @return the transferencoding a string
     */
    public static String getTransferEncoding(Hashtable<String, String> responseHTTPHeaders) {
        // Unlike the getters above, this value is not trimmed.
        return responseHTTPHeaders.get(NL_TRANSFER_ENCODING);
    }
 
    /**
     * Get the connection header from the HTTP response
     *
     * @return the Connection header a string
     */
    public static String getConnection(Hashtable<String, String> responseHTTPHeaders) {
        return responseHTTPHeaders.get(NL_CONNECTION);
    }
    
    
    /**
     *  Creates a string representation of HTTP header data as a string
     * containing a new-line separated list of headername/value pairs.
     *
     * @param headers HTTP headers to be converted to a string.
     * @return A String containing a formatted string representation of the HTTP headers.
     */
    public static String toString(Map<String, Object> headers) {
        // A null map gives null. Entries are separated by CRLF with none at the end.
        if (headers == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            // A null key writes only the value, with no ": ".
            if (entry.getKey() != null) {
                sb.append(entry.getKey());
                sb.append(": ");
            }
            
          
            // Collection values are joined with ", ", so {"Accept": [a, b]} gives "Accept: a, b".
            // A null value is written as "null".
            if (entry.getValue() instanceof Collection) {
                Collection<?> values = (Collection) entry.getValue();
                boolean first = true;
                for (Object value : values) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(value);
                }
                
            } else if (entry.getValue() == null) {
                sb.append("null");
            } else {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

}
