package webtool.messaging;

import com.ellelia.net.InetAddressProvider;
import com.ellelia.net.InputStreamUtil;
import com.ellelia.net.LoggingInputStream;
import com.ellelia.net.LoggingOutputStream;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.axis_mod.transport.http.ChunkedOutputStream;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.errview.MiscError;
import webtool.net.NTLMUtil;
import webtool.security.KeyStoreData;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Used for sending HTTP requests and parsing the response.
 */
@SuppressWarnings( { "FieldRepeatedlyAccessedInMethod", "MultipleReturnSites", "MultiplyInstantiatedThreadLocals" })
public class HTTPTransport
{
    public static final int INPUT_STREAM = 1;

    public static final int BYTE_ARRAY_OUTPUT_STREAM = 2;

    private static final String HTTP_RESPONSE_INVALID_KEY = WebtoolConstants
            .get("http.response.has.invalid");

    private static final String RESPONSE_HEADER_ERROR_KEY = WebtoolConstants
            .get("could.not.read.response.headers");

    private static final String HTTPS_SCHEME = "https";

    private static final String HTTP_PROTOCOL_NAME = "HTTP";

    private static final String CLOSE_TOKEN = "close";

    private static final String KEEP_ALIVE_TOKEN = "Keep-Alive";

    private static final String COOKIE_HEADER = "Cookie";

    private static final String COOKIE2_HEADER = "Cookie2";

    private static final String CONTENT_LENGTH_HEADER = "Content-Length";

    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    private static final String DEFAULT_HEADER_CHARSET = "iso-8859-1";

    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    private static final String SET_COOKIE2_HEADER = "Set-Cookie2";

    private static final String HTTP_1_0 = "HTTP/1.0";

    private static final String CHUNKED_TOKEN = "chunked";

    private static final String TRANSFER_ENCODING_CHUNKED_LINE = "Transfer-Encoding: chunked\r\n";

    private static final String MULTIPART_TOKEN = "multipart";

    private String m_host = null;

    private int m_port = -1;

    private InputStream m_input;

    private OutputStream m_output;

    private KeyStoreData keyStoreData;

    private SoapLogConfiguration logConfig;

    private HTTPInputStream m_httpInput;

    private CookiePot localCookies = null;

    private SSLSocketFactory sslSocketFactory = null;

    private final Map<String, String> extraHeaders = new Hashtable<String, String>();

    private boolean requestKeepAlive;

    private String m_protocol;

    private boolean use1_1;

    private boolean useChunking;

    private NameValueProperties httpHeaders;

    private HTTPTransportHandler handler;

    private int port = 80;

    private String statusMessage = "";

    private int returnCode = 0;

    private boolean moreResponseData = true;

    private HTTPTransportAuthentication authentication;

    private boolean processResponse = true;

    private InetAddressProvider inetAddressProvider;

    // This is shared by every transport in the JVM and is used whenever no local pot is set.
    public static CookiePot globalCookies = new CookiePot();

    // The observer is static, so every transport's resets notify the same one.
    private static HTTPTransportResetObserver observer = null;

    public HTTPTransport(final boolean use1_1, final boolean keepAlive,
            final boolean useChunking, final NameValueProperties httpHeaders,
            final KeyStoreData keyStoreData, final SoapLogConfiguration logConfig,
            final HTTPTransportHandler handler)
    {
        this.use1_1 = use1_1;
        this.requestKeepAlive = keepAlive;
        this.useChunking = useChunking;
        this.httpHeaders = httpHeaders;
        this.keyStoreData = keyStoreData;
        this.logConfig = logConfig;
        this.handler = handler;
        authentication = new HTTPTransportAuthentication();
    }

    /**
     * Reset authentication parameters.
     */
    public void resetAuthentication()
    {
        authentication.reset();
    }

    /**
     * Change keep alive setting.
     * 
     * @param keepAlive
     */
    public void setKeepAlive(final boolean keepAlive)
    {
        this.requestKeepAlive = keepAlive;
    }

    /**
     * Set KeyStoreData object with client certificates.
     * 
     * @param keyStoreData
     *            Object wrapping the keystore asset.
     * @return Return true if a reset of connection was performed.
     */
    public boolean setKeyStoreData(final KeyStoreData keyStoreData)
    {
        boolean reset = false;
        // The connection is reset when a certificate is set for the first time or a different one
        // is given. A client certificate only takes effect in a new TLS handshake.
        if (this.keyStoreData == null && keyStoreData != null
                || this.keyStoreData != null
                        && !this.keyStoreData
                                .referencesSameCertificateAs(keyStoreData))
        {
            reset = true;
            resetStreamsAndAuth();
        }
        this.keyStoreData = keyStoreData;
        return reset;
    }

    /**
     * Get current InetAddrProvider;
     * 
     * @return InetAddrProvider Current object providing connection address
     * 
     */
    public InetAddressProvider getInetAddressProvider()
    {
        return inetAddressProvider;
    }

    /**
     * Set the address provider, which will provide the next connection address.
     * 
     * @param inetAddressProvider
     */
    public void setInetAddressProvider(
            final InetAddressProvider inetAddressProvider)
    {
        this.inetAddressProvider = inetAddressProvider;
    }

    /**
     * Set a new HTTPTransportHandler to be used.
     * 
     * @param handler
     *            the new HTTPTransportHandler.
     */
    public void setHTTPTransportHandler(final HTTPTransportHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Set the list of name-value pairs that you want added to the HTTP headers.
     * 
     * @param httpHeaders
     *            the list of name-value pairs.
     */
    public void setHTTPHeaders(final NameValueProperties httpHeaders)
    {
        this.httpHeaders = httpHeaders;
    }

    /**
     * Set <code>m_host</code> and <code>m_port</code> member variables based on
     * the URL. Reset the streams if these two values are changed.
     */
    private void setHostAndPort(final URL tmpURL)
    {
        int port = tmpURL.getPort();
        String host = tmpURL.getHost();
        // A missing port takes the default port of the scheme. The value only detects a change of
        // endpoint; sendRequest computes the socket port itself.
        if (port == -1)
        {
            port = tmpURL.getDefaultPort();
        }
        if (!host.equals(m_host) || port != m_port)
        {
            resetStreamsAndAuth();
        }
        m_host = host;
        m_port = port;
    }

    /**
     * Reads and parses the response. If 401 responses are to be ignored and
     * one was received, the request is sent again.
     * 
     * @param lastChance
     *            false if the request may be sent again when the connection
     *            was closed before any response arrived.
     */
    private void processResponse(final boolean lastChance) throws Exception
    {
        final Hashtable<String, String> headers = new Hashtable<String, String>();
        final ByteArrayOutputStream headerBuf = new ByteArrayOutputStream();
        // Read response headers and message from the server.
        if (!readResponseHeaders(headers, headerBuf, lastChance, handler
                .getTargetURL()))
        {
            // The request was sent again
            return;
        }

        // Set HTTP headers for messaging framework
        String responseHTTPHeaders = headerBuf.toString();

        // If NTLM authentication was performed, only the final response
        // HTTP header should be reported to the client.
        if (authentication.getServerNTLMResponse() != null
                && authentication.getServerNTLMResponse().trim().length() > 0)
        {
            responseHTTPHeaders = NTLMUtil
                    .extractResponseHeadNTLM(responseHTTPHeaders);
        }
        handler.setResponseHTTPHeaders(responseHTTPHeaders.trim());
        readResponseMessage(headers);
        handler.handleCookies(headers);

        // A 401 gets a second round only while authentication says to ignore it. invokeAgain
        // clears the first-round flag, and the Digest or NTLM challenge is stored first so the
        // resent request can answer it.
        if ((authentication.shouldIgnore401()) && (returnCode == 401))
        {
            // Header names were stored lowercased by readResponseHeaders.
            String wwwAuthenticateHeader = headers
                    .get("WWW-Authenticate".toLowerCase());
            if (wwwAuthenticateHeader != null)
            {
                if (StringUtil.startsWithIgnoreCase(wwwAuthenticateHeader
                        .trim(), "Digest")
                        || StringUtil.startsWithIgnoreCase(
                                wwwAuthenticateHeader.trim(), "NTLM"))
                {
                    // make sure that both
                    // authentication schemes are honored, that is
                    // we do not reset the 401 first round
                    authentication.setWWWAuthenticateHeader(wwwAuthenticateHeader);
                }
            }
            invokeAgain();
        }
    }

    public void invoke(final boolean lastChance) throws Exception
    {
        invoke(lastChance, null);
    }

    /**
     * Calls sendRequest and processResponse in a try/finally block to ensure
     * that the streams and authentication are reset properly.
     */
    public void invoke(final boolean lastChance,
            final MessagingToolContext bc) throws Exception
    {
        final String targetURL = handler.getTargetURL();
        try
        {
            // Only spaces are percent-encoded; every other character of the target URL is passed
            // through as it is.
            final URL tmpURL = new URL(StringUtil.replace(targetURL.trim(),
                    " ", "%20"));
            // This must run before sendRequest. A change of host or port resets the streams, and
            // sendRequest then opens a new socket because m_output is null.
            setHostAndPort(tmpURL);
            sendRequest(tmpURL, bc);
            processResponse(lastChance);
        }
        finally
        {
            // Without keep-alive the connection and authentication are reset after every call,
            // including one that throws.
            if (!requestKeepAlive)
            {
                resetStreamsAndAuth();
            }
        }
    }

    /**
     * If a 401 status code was responded it is possible that a second round of
     * authentication is needed. This method calls invoke again without fail
     * over.
     * 
     * @throws Exception
     */
    private void invokeAgain() throws Exception
    {
        // The resend uses lastChance false, so a connection that closed before the retried
        // response may still be retried once more.
        authentication.setIsFirstRound(false);
        handler.removeStatusCode();
        // Without keep-alive the server has closed the connection, so the resend opens a new one.
        if (!requestKeepAlive)
        {
            resetStreamsOnly();
        }
        invoke(false);
    }

    public void setLogConfig(final SoapLogConfiguration logConfig)
    {
        this.logConfig = logConfig;
    }

    /**
     * Resets the streams and authentication
     */
    private void resetStreamsAndAuth()
    {
        // Notify the observer
        if (observer != null)
        {
            observer.update();
        }
        resetStreamsOnly();
        resetAuthentication();
    }

    /**
     * Resets streams only. Close streams only if handler permits, otherwise
     * just clear variables.
     */
    private void resetStreamsOnly()
    {
        // When the handler does not allow closing, the references are only dropped. m_output
        // becomes null, so the next request still opens a new socket.
        if (handler.shouldCloseStreams())
        {
            resetAndCloseStreams();
        }
        else
        {
            // Set to null instead of close
            m_httpInput = null;
            m_input = null;
            m_output = null;
        }
    }

    /**
     * Reset the streams and authentication on a time out when the connection
     * is kept alive.
     */
    public void timeout()
    {
        // Without keep-alive the connection is already reset after every invoke.
        if (requestKeepAlive)
        {
            resetStreamsAndAuth();
        }
    }

    /**
     * Close and reset the streams.
     */
    private void resetAndCloseStreams()
    {
        // Each stream is closed in its own try so that a failure on one does not leave the others
        // open. The field is nulled in finally even when close fails.
        try
        {
            if (m_httpInput != null)
            {
                m_httpInput.close();
                m_httpInput = null;
            }
        }
        catch (final IOException e)
        {
            // caught exception while trying to clean up and reset
            // the stream
            AppLogger.firewall("Exception while resetting streams");
        }
        finally
        {
            // Set to null irrespective
            m_httpInput = null;
        }

        try
        {
            if (m_input != null)
            {
                m_input.close();
                m_input = null;
            }
        }
        catch (final IOException e)
        {
            AppLogger.firewall("Exception while resetting streams");
        }
        finally
        {
            // Set to null irrespective
            m_input = null;
        }

        try
        {
            if (m_output != null)
            {
                m_output.close();
                m_output = null;
            }
        }
        catch (final IOException e)
        {
            AppLogger.firewall("Exception while resetting streams");
        }
        finally
        {
            // Set to null irrespective
            m_output = null;
        }
    }

    /**
     * Sets cookie
     * 
     * @param url
     *            URL which cookie applies to
     * @param value
     *            Value of cookie string
     * @param type
     *            Type of cookie String
     */
    public void addCookie(final String url, final String value, final String type)
    {
        // A local pot, once set, replaces the global one for both reading and writing. The global
        // pot is static and shared by every transport in the JVM.
        if (localCookies != null)
        {
            localCookies.putCookie(url, value, type);
        }
        else
        {
            getGlobalCookies().putCookie(url, value, type);
        }
    }

    /**
     * Utility method used to access http cookies.
     * 
     * @param url
     *            URL which cookie applies to
     * @return the cookies for the URL
     */
    public Map<String, Map<String, String>> getCookies(final String url)
    {
        Map<String, Map<String, String>> myCookies = null;
        if (localCookies != null)
        {
            myCookies = localCookies.getCookies(url);
        }
        else
        {
            myCookies = getGlobalCookies().getCookies(url);
        }
        return myCookies;
    }

    /**
     * Sets the local cookie
     * 
     * @param cookiePot
     *            CookiePot to be set as local
     */
    public void setLocalCookies(final CookiePot cookiePot)
    {
        this.localCookies = cookiePot;
    }

    /**
     * Whenever a new OutputStream is added or removed from LogConfiguration.
     * This method is used to sync up with the LoggingOutputStream
     */
    public void resetLogs() throws IOException
    {
        // Log streams are only swapped on logging streams. Changes to the incoming logs apply from
        // the next response read.
        if (m_input instanceof LoggingInputStream)
        {
            LoggingInputStream li = (LoggingInputStream) m_input;
            // ensure that the first log is still going to
            // appear
            li.finish();
            li.removeLogs();
            // Any modifications sent through here will
            // not take effect until the next response is read
            Iterator<OutputStream> it = this.logConfig.getIncomingLogs();
            while (it.hasNext())
            {
                final OutputStream os = it.next();
                li.addLogStream(os);
            }
        }
        if (m_output instanceof LoggingOutputStream)
        {
            LoggingOutputStream lo = (LoggingOutputStream) m_output;
            lo.removeLogs();
            Iterator<OutputStream> it = this.logConfig.getOutgoingLogs();
            while (it.hasNext())
            {
                final OutputStream os = it.next();
                lo.addLogStream(os);
            }
        }
    }

    public void setUseChunking(final boolean useChunking)
    {
        this.useChunking = useChunking;
    }

    /**
     * Sends the message to the server.
     * 
     * @param tmpURL
     *            the endpoint address
     * @throws Exception
     */
    private void sendRequest(final URL tmpURL, final MessagingToolContext bc)
            throws Exception
    {
        boolean newSocket = false;
        // m_output is null when no connection is open, because it was never opened, was reset, or
        // the last response made it unusable. newSocket also decides whether the proxy
        // authentication header is sent.
        if (m_output == null)
        // need to initialize the socket and streams
        {
            Socket sock = null;
            newSocket = true;
            if (tmpURL.getProtocol().equalsIgnoreCase(HTTPS_SCHEME))
            {
                this.port = tmpURL.getPort();
                if (this.port == -1)
                {
                    this.port = 443;
                }
                sock = HTTPTransportSocketUtil.getHTTPSSocket(tmpURL.getHost(),
                        this.port, this.logConfig, this.sslSocketFactory,
                        this.keyStoreData, this.inetAddressProvider, bc);
            }
            else
            {
                this.port = tmpURL.getPort();
                if (this.port == -1)
                {
                    this.port = 80;
                }
                sock = HTTPTransportSocketUtil.getHTTPSocket(tmpURL.getHost(),
                        this.port, this.logConfig, this.inetAddressProvider);
            }

            // A timeout of 0 or less means the socket waits forever.
            if (handler.getTimeout() <= 0)
            {
                sock.setSoTimeout(0);
            }
            else
            {
                // Add one second to the handler's time out
                int timeout = handler.getTimeout() + 1000;
                if (timeout > 0)
                {
                    sock.setSoTimeout(timeout);
                }
            }
            // Set the streams to the new values
            m_output = sock.getOutputStream();
            m_input = sock.getInputStream();
            // A cached HTTPInputStream wraps the old socket's input, so it must not be reused.
            m_httpInput = null;
        }

        String headers = constructHeaders(tmpURL, newSocket);
        handler.setRequestHTTPHeaders(headers.trim());
        if (m_output instanceof LoggingOutputStream)
        {
            ((LoggingOutputStream) m_output).beginRequest();
        }

        // Header text is ISO-8859-1, one byte per character.
        m_output.write(headers.getBytes(DEFAULT_HEADER_CHARSET));
        if (useChunking)
        {
            // With chunking the body goes through a chunked writer, and eos() ends the chunked
            // body. The Content-Length line was left out in constructHeaders for this case.
            ChunkedOutputStream chunkOut = new ChunkedOutputStream(m_output);
            post(chunkOut);
            chunkOut.eos();
        }
        else
        {
            post(m_output);
        }

        if (m_output instanceof LoggingOutputStream)
        {
            ((LoggingOutputStream) m_output).endRequest();
        }
    }

    /**
     * Calls handleInput if method has body being sent. Flushes output stream
     */
    private void post(final OutputStream out) throws IOException
    {
        // Only methods that carry a body write one. The flush always runs so the request is on the
        // wire before the response is read.
        if (HTTPMethod.shouldSendBody(handler.getHTTPMethod()))
        {
            handler.handleInput(out);
        }
        out.flush();
    }

    /**
     Return true if content type is multipart
     */
    private boolean isMultipart(final String contentType)
    {
        boolean ret = false;
        if (contentType != null)
        {
            ret = contentType.indexOf(MULTIPART_TOKEN) != -1;
        }
        return ret;
    }

    /**
     Construct HTTP request header
     */
    String constructHeaders(final URL tmpURL, final boolean newSocket)
            throws Exception
    {
        final StringBuffer header = new StringBuffer();
        String firstLineStr = HTTPTransportHeaderConstructor.constructFirstLine(
                tmpURL, use1_1, handler);
        header.append(firstLineStr);
        boolean isMultipart = false;

        // With a preloaded header, the Host, Content-Type, Content-Length, Transfer-Encoding and
        // Connection lines are not generated. SOAPAction, user headers, authentication and cookies
        // are still added.
        if (!handler.headerWasPreloaded())
        {
            // port is the field set when the socket was opened. A change of host or port resets
            // the connection, so on a reused connection it still matches the URL.
            String hostLine = HTTPTransportHeaderConstructor.constructHostLine(
                    tmpURL.getHost(), port);
            header.append(hostLine);
            if (HTTPMethod.shouldSendBody(handler.getHTTPMethod()))
            {
                // A user-defined Content-Type header overrides the
                // generated one.
                boolean containsContentType = httpHeaders != null
                        && this.httpHeaders
                                .containsName(CONTENT_TYPE_HEADER);
                if (!containsContentType)
                {
                    String contentTypeLine = HTTPTransportHeaderConstructor
                            .constructContentTypeLine(handler);
                    // The whole generated line is searched, and the result is passed into the
                    // Content-Length computation.
                    isMultipart = isMultipart(contentTypeLine);
                    header.append(contentTypeLine);
                }
                handler.setSoapPartAttachmentHeaders();
                // A user-defined Content-Length header overrides the
                // generated one.
                boolean containsContentLength = httpHeaders != null
                        && this.httpHeaders
                                .containsName(CONTENT_LENGTH_HEADER);
                // Chunked transfer and Content-Length are never both generated.
                if (!useChunking && !containsContentLength)
                {
                    String contentLength = HTTPTransportHeaderConstructor
                            .constructContentLengthLine(handler, isMultipart);
                    header.append(contentLength);
                }
                if (useChunking)
                {
                    header.append(TRANSFER_ENCODING_CHUNKED_LINE);
                }
            }

            String connection = HTTPTransportHeaderConstructor
                    .constructConnectionLine(use1_1, requestKeepAlive);
            header.append(connection);
        }

        String soapAction = HTTPTransportHeaderConstructor
                .constructSOAPActionLine(handler);
        header.append(soapAction);
        if (httpHeaders != null)
        {
            ErrorOutputBatchContext eobContext = null;

            final Object obj = handler.getBatchContext();
            if (obj instanceof ErrorOutputBatchContext)
            {
                eobContext = (ErrorOutputBatchContext) obj;
            }
            for (Iterator<NameValuePair> it = httpHeaders.iterator(); it
                    .hasNext();)
            {
                NameValuePair onePair = it.next();
                // User headers are appended as they are. Only Content-Type and Content-Length
                // suppress their generated counterparts; other duplicates are sent twice.
                header.append(onePair.getName()).append(": ").append(
                        onePair.getValue(eobContext)).append("\r\n");
            }
        }

        // Clear globalCookie pot, if flag is set
        if (handler.getResetCookies())
        {
            // This empties the static pot shared by every transport, even when this instance uses
            // local cookies.
            globalCookies.empty();
        }
        // Combine transport and user-defined cookies
        Map<String, Map<String, String>> userCookies = handler
                .getUserDefinedCookies();
        Map<String, Map<String, String>> myCookies = null;
        if (handler.useTransportCookies())
        {
            myCookies = getCookies(handler.getTargetURL());
            // User-defined cookies are merged into the map returned for the target URL, or are
            // the cookies when the pot has none for it.
            if (myCookies == null)
            {
                myCookies = userCookies;
            }
            CookiePot.updateCookies(myCookies, userCookies);
        }
        else
        {
            myCookies = userCookies;
        }

        if (myCookies != null)
        {
            final Map<String, String> cookies = CookiePot.getCookies(myCookies);
            // extraHeaders lives as long as this transport. Entries from earlier requests stay
            // unless overwritten here or removed below. Being a Hashtable, a null key or value
            // throws NullPointerException.
            this.extraHeaders.putAll(cookies);
        }
        else
        {
            // Drop transport cookies
            this.extraHeaders.remove(COOKIE_HEADER);
            this.extraHeaders.remove(COOKIE2_HEADER);
        }
        // Proxy Authentication
        if (newSocket && HTTPTransportProxyUtil.shouldUseProxy(tmpURL.getHost())
                && !tmpURL.getProtocol().equalsIgnoreCase(HTTPS_SCHEME))
        {
            // Proxy authentication is sent only on the first request of a connection, and only
            // when the request goes through the proxy; an HTTPS tunnel sends it in its CONNECT.
            header.append(HTTPTransportProxyUtil.getProxyAuthenticationHeader());
        }

        String authenticationHeader = authentication.getAuthenticationHeader(
                tmpURL, handler);
        header.append(authenticationHeader);
        // Transport cookies
        for (Map.Entry<String, String> headerEntry : this.extraHeaders
                .entrySet())
        {
            header.append(headerEntry.getKey()).append(": ").append(
                    headerEntry.getValue()).append("\r\n");
        }
        // Request headers supplied by the handler
        Map<?, ?> headerTable = handler.getRequestHeaders();
        if (headerTable != null)
        {
            for (Map.Entry<?, ?> headerEntry : headerTable.entrySet())
            {
                header.append(headerEntry.getKey()).append(": ").append(
                        headerEntry.getValue()).append("\r\n");
            }
        }
        // The blank line ends the header block; the body follows it directly.
        header.append("\r\n");

        return header.toString();
    }

    /**
     * Used for parsing headers from an HTTP response. Returns false if the
     * request was sent again because the connection was closed before any
     * response arrived.
     */
    private boolean readResponseHeaders(
            final Hashtable<String, String> headers,
            final ByteArrayOutputStream headerBuf, final boolean lastChance,
            final String url) throws Exception
    {
        int b = 0;
        int len = 0, colonIndex = -1;
        moreResponseData = true;
        boolean readTooMuch = false; // is the last byte read part of the
        // next header?;
        final ByteArrayOutputStream buf = new ByteArrayOutputStream(4097);
        while (true)
        {

            if (!readTooMuch)
            {
                // The value is kept as an int, so only the stream's -1 is taken as the end of the
                // stream. When readTooMuch is set, the byte read ahead after the previous
                // line feed is processed again instead of reading a new one.
                b = m_input.read();
                headerBuf.write(b);
            }
            if (b == -1)
            {
                // len is 0 whenever no partial line is pending. Without lastChance the streams are
                // dropped and the request is sent once more with lastChance true, so this resend
                // cannot repeat. Authentication state is kept for the resend.
                if (len == 0 && !lastChance)
                {
                    resetStreamsOnly();
                    invoke(true);
                    return false;
                }
                break;
            }
            readTooMuch = false;
            if (b == '\r' || b == '\n')
            {
                // Carriage returns are dropped and only the line feed ends a line, so both CRLF
                // and bare LF line endings parse the same way.
                if (b == '\r')
                {
                    continue;
                }
                // A non-empty line has ended. An empty line (len 0) ends the header block and is
                // handled below.
                if (len != 0)
                {
                    // there is possibly another
                    // line
                    // we check for this by looking
                    // ahead
                    // in the input stream
                    // is the next partial line with
                    // lws (continuation)
                    b = m_input.read();
                    headerBuf.write(b);
                    readTooMuch = true;
                    if (!(b == ' ' || b == '\t'))
                    {
                        String name;
                        String value;
                        // colonIndex is the first colon only, so values may contain colons. For
                        // "Content-Length: 12", colonIndex is 14, name is "Content-Length" and
                        // value is " 12", with the leading space kept.
                        if (colonIndex != -1)
                        {
                            buf.close();
                            final byte[] hdata = buf.toByteArray();
                            buf.reset();
                            name = new String(hdata, 0, colonIndex,
                                    DEFAULT_HEADER_CHARSET);
                            value = new String(hdata, colonIndex + 1, len
                                    - colonIndex - 1, DEFAULT_HEADER_CHARSET);
                            colonIndex = -1;
                        }
                        else
                        {
                            buf.close();
                            final byte[] hdata = buf.toByteArray();
                            buf.reset();
                            name = new String(hdata, 0, len,
                                    DEFAULT_HEADER_CHARSET);
                            value = "";
                        }
                        // the first line is a
                        // special case
                        if (handler.getStatusCode() == null)
                        {
                            // A first line without "HTTP" anywhere gets status -1 and an empty
                            // protocol. isCloseConnection then treats the connection as closing
                            // only when the header says so.
                            if (name.toUpperCase().indexOf(HTTP_PROTOCOL_NAME) == -1)
                            {
                                m_protocol = "";
                                returnCode = -1;
                                handler.setStatusCode("-1");
                                statusMessage = "";
                                handler.setStatusMessage("");
                            }
                            else
                            {
                                // For "HTTP/1.1 200 OK": start is 9, tmp becomes "200", end is 3,
                                // m_protocol is "HTTP/1.1", and the message starts at 9 + 3 + 1 =
                                // 13, giving "OK". A status line without a reason phrase gives "".
                                int start = name.indexOf(' ') + 1;
                                String tmp = name.substring(start).trim();
                                int end = tmp.indexOf(' ');
                                if (end != -1)
                                {
                                    tmp = tmp.substring(0, end);
                                }
                                m_protocol = name.substring(0, start - 1).trim();
                                try
                                {
                                    returnCode = Integer.parseInt(tmp);
                                }
                                catch (final NumberFormatException e)
                                {
                                    // A non-numeric status code aborts the whole exchange with an
                                    // exception rather than a status of -1.
                                    throw new DetailedMessageException(e,
                                            RESPONSE_HEADER_ERROR_KEY, e
                                                    .getMessage());
                                }
                                handler.setStatusCode(new Integer(returnCode));
                                statusMessage = end == -1 ? "" : name.substring(start + end + 1);
                                handler.setStatusMessage(statusMessage);
                            }
                        }
                        else
                        {
                            if (StringUtil.equals(name.toLowerCase(),
                                    SET_COOKIE_HEADER.toLowerCase()))
                            {
                                addCookie(url, value, COOKIE_HEADER);
                            }
                            else
                            {
                                if (StringUtil.equals(name.toLowerCase(),
                                        SET_COOKIE2_HEADER.toLowerCase()))
                                {
                                    addCookie(url, value, COOKIE2_HEADER);
                                }
                            }
                            // Names are stored lowercased and a later header with the same name
                            // overwrites an earlier one. Each Set-Cookie value has already gone to
                            // the cookie pot above, so repeated cookies are not lost.
                            headers.put(name.toLowerCase(), value);
                        }
                        len = 0;
                    }
                    continue;
                }

                // After a 100 Continue block, the parsed headers and status are discarded and
                // parsing starts again on the real response. headerBuf still holds the 100 block.
                if (returnCode != 100)
                {
                    break;
                }
                else
                {
                    // received Continue
                    headers.clear();
                    readTooMuch = false;
                    b = 0;
                    len = 0;
                    colonIndex = -1;
                    handler.removeStatusCode();
                    continue;
                }
            }
            if (b == ':' && colonIndex == -1)
            {
                colonIndex = len;
            }
            len++;
            buf.write(b);
        }
        // The stream ended while reading headers, so the body reader is told that no more data
        // will follow.
        if (b == -1)
        {
            // remember that the next
            // input should be eof
            moreResponseData = false;
        }
        return true;
    }

    /**
     * Checks if the transfer encoding type chunked
     * 
     * @param transferEnc
     *            encoding
     * @return true if encoding is chunked
     */
    private boolean isChunked(final String transferEnc)
    {
        // This is a case-insensitive substring test, so "gzip, chunked" counts as chunked.
        if (transferEnc != null
                && transferEnc.toLowerCase().indexOf(CHUNKED_TOKEN) != -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns an InputStream that we will use to process the response
     * 
     * @param transferEnc
     *            encoding
     * @param closeConnection
     *            whether we should close the connection
     * @param length
     *            length of content
     * @return An InputStream that we will use to process the response
     * 
     */
    private InputStream getInputStream(final String transferEnc,
            final boolean closeConnection, final int length) throws IOException
    {
        InputStream ret = null;
        // When the connection will close, a plain stream is read to its end. A chunked one gets a
        // fresh wrapper that is not cached, since the connection is not reused.
        if (closeConnection)
        {
            if (isChunked(transferEnc))
            {
                ret = new HTTPInputStream(m_input);
            }
            else
            {
                ret = m_input;
            }
        }
        else
        {
            if (isChunked(transferEnc))
            {
                // On a kept-alive connection the wrapper is reused. reset(-1) sets it up for a
                // chunked body and reset(length) for a fixed-length body.
                if (m_httpInput == null)
                {
                    m_httpInput = new HTTPInputStream(m_input);
                }
                else
                {
                    m_httpInput.reset(-1);
                }
                ret = m_httpInput;
            }
            else
            {
                // Without a length or chunking, the body ends only when the connection closes.
                // readResponseMessage therefore marks the connection unusable.
                if (length == -1)
                {
                    ret = m_input;
                }
                else
                {
                    if (m_httpInput == null)
                    {
                        m_httpInput = new HTTPInputStream(m_input, length);
                    }
                    else
                    {
                        m_httpInput.reset(length);
                    }
                    ret = m_httpInput;
                }
            }
        }
        return ret;
    }

    /**
     * Return the length based on the content length value.
     * 
     * @param contentLength
     *            the value of the Content-Length header
     * @return it successful, returns the length. Otherwise, it returns -1
     */
    private int getContentLength(final String contentLength)
    {
        // A missing or non-numeric Content-Length yields -1. The error is reported to the batch
        // context, or logged outside batch runs, and is not thrown.
        int ret = -1;
        if (contentLength != null)
        {
            try
            {
                ret = Integer.parseInt(contentLength);
            }
            catch (final NumberFormatException e)
            {
                ErrorOutputBatchContext eobc = null;
                BatchContext bc = handler.getBatchContext();
                if (bc instanceof ErrorOutputBatchContext)
                {
                    eobc = (ErrorOutputBatchContext) bc;
                }
                // Might be null if we aren't running in batch
                if (eobc == null)
                {
                    AppLogger.logException(e);
                }
                else
                {
                    eobc.report(new MiscError(null, HTTP_RESPONSE_INVALID_KEY
                            + " " + contentLength, null, null));
                }
            }
        }
        return ret;
    }

    /**
     * Read message from the server and pass it to the handler.
     */
    private void readResponseMessage(final Hashtable<String, String> headers)
            throws Exception
    {
        final String contentLocation = HTTPTransportHeaderConstructor
                .getContentLocation(headers);
        final String contentLength = HTTPTransportHeaderConstructor
                .getContentLength(headers);
        final String transferEnc = HTTPTransportHeaderConstructor
                .getTransferEncoding(headers);
        final String connection = HTTPTransportHeaderConstructor
                .getConnection(headers);
        final String contentType = HTTPTransportHeaderConstructor
                .getContentType(headers);
        handler.setResponseContentType(contentType);
        final boolean closeConnection = isCloseConnection(connection);
        // A HEAD reply and a 204 or 304 reply carry no body, whatever their headers say.
        final boolean noBody = HTTPMethod.NL_HEAD.equals(handler.getHTTPMethod())
                || returnCode == 204 || returnCode == 304;
        final int length = noBody ? 0 : getContentLength(contentLength);
        InputStream is = getInputStream(noBody ? null : transferEnc, closeConnection, length);
        // Unlike isChunked(), this requires the whole value to be "chunked". "gzip, chunked" is
        // read as chunked by getInputStream but reported as not chunked here.
        boolean isChunked = transferEnc != null
                && CHUNKED_TOKEN.equalsIgnoreCase(transferEnc.trim());

        // when closeConnection is true, it means that we should not reuse the
        // stream. When the stream cannot be reused, don't reuse it by setting
        // outputstream to null.
        if (closeConnection || length == -1 && !isChunked)
        {
            m_output = null;
        }
        handler.setResponseIsChunked(isChunked);

        final boolean connectionAlive = !closeConnection && requestKeepAlive;
        // Even when the response is not processed, its body is drained so that a kept-alive
        // connection is positioned at the next response.
        if (processResponse)
        {
            final ByteArrayOutputStream baos = InputStreamUtil
                    .readInputStream(is, connectionAlive);

            handler.processHTTPResponse(baos.toByteArray(), returnCode,
                    contentType, contentLocation, authentication
                            .shouldIgnore401(), moreResponseData);
        }
        else
        {
            // forward reply, empty its input stream
            InputStreamUtil.readInputStream(null, is, connectionAlive);
        }
    }

    /**
     * Determine whether the connection should be closed. For HTTP/1.0 it
     * defaults to true unless <code>connection</code> is
     * <code>Keep-Alive</code>; otherwise it is true only when
     * <code>connection</code> is <code>close</code>.
     * 
     * @param connection
     *            the value of the <code>Connection</code> header
     * @return whether to close the connection
     */
    protected boolean isCloseConnection(final String connection)
    {
        boolean ret = true;
        // Only the exact protocol string "HTTP/1.0" defaults to closing. HTTP/1.1, or an
        // unrecognized status line with an empty protocol, closes only on an explicit "close".
        if (HTTP_1_0.equals(m_protocol))
        {
            if (connection != null
                    && connection.trim().equalsIgnoreCase(KEEP_ALIVE_TOKEN))
            {
                ret = false;
            }
        }
        else
        {
            ret = (connection != null && connection.trim().equalsIgnoreCase(
                    CLOSE_TOKEN));
        }
        return ret;
    }

    /**
     * Return the global CookiePot
     * 
     * @return CookiePot, return the cookiePot containing global cookies
     * 
     */
    private CookiePot getGlobalCookies()
    {
        return globalCookies;
    }

    /**
     * Set socket factory to be used
     * 
     * @param sslSocketFactory
     */
    public void setSSLSocketFactory(final SSLSocketFactory sslSocketFactory)
    {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setProcessResponse(final boolean constructResponse)
    {
        this.processResponse = constructResponse;
    }

    public static void setResetObserver(
            final HTTPTransportResetObserver resetObserver)
    {
        HTTPTransport.observer = resetObserver;
    }

}
