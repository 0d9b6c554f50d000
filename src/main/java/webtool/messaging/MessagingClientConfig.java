package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.InetAddressProvider;
import com.ellelia.net.LoggingOutputStream;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.data.pentest.IterableNameValuePair;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.security.Authentication;
import webtool.security.KeyStoreData;

/**
 * Defines the general configurations required in creating and sending HTTP
 * messages from REST and SOAP Messages.
 */
public class MessagingClientConfig implements MessagingOutputProviderUser, HTTPTransportHandler, SOAPConstantsInterface {

  /**
   * NL MessagingClientConfig constants for character set headings.
   */
  private static final String NL_HEADER_CHARSET = "; charset=";

  /**
   * NL MessagingClientConfig string to detect an action property
   */
  private static final String NL_ACTION = "action=";
  private MessagingClient messagingClient;
  private TransportProperties transportProperties;
  private SoapLogConfiguration logConfig;
  private RequestWrapper requestWrapper;
  private Object statusCode = null;
  private String statusMessage;
  private String router;
  private MessagingToolContext messagingBatchContext;
  private String contentType;
  private int timeout;
  private HTTPTransport httpTransport;

  /*
   * Constructor for the class.
   * @param messagingClient The messaging client to be used in initiating the transport.
   * @param logConfig The configuration of the log file or GUI logging to be employed during execution.
   */
  public MessagingClientConfig(final MessagingClient messagingClient, final SoapLogConfiguration logConfig) {
    this.messagingClient = messagingClient;
    this.logConfig = logConfig;
    this.transportProperties = this.messagingClient.getTransportProperties();
    // Read once here, so later changes to the client's timeout are not seen unless setTimeout is
    // called.
    this.timeout = getTimeout(messagingClient);
  }

  /**
   * Return timeout value from transport properties or 0 (default timeout) if negative value.
   * @return timeout value
   */
  private int getTimeout(final MessagingClient messagingClient) {
    // The long is narrowed to int; any result of zero or below becomes 0, meaning the default
    // timeout.
    final int intTimeout = (int)messagingClient.getTimeout();
    if (intTimeout <= 0) {
      return 0;
    }
    return intTimeout;
  }

  /**
   * Invoke the configuration of this messaging client.
   *
   * @param requestWrapper The request message needed for the interface.
   * @param bc A batch context for use during execution.
   * @param context The context in use for executing these messages.
   * @throws InterruptedException May be thrown if interrupted.
   * @throws IOException Too many reasons to list.
   * @throws DetailedMessageException May be thrown by the protocol issue.
   */
  public void invoke(final RequestWrapper requestWrapper,
                     final MessagingToolContext bc, final Context context)
      throws InterruptedException, IOException, DetailedMessageException {
    // A non-null transport sender always takes precedence; the HTTP path runs only when the client
    // returns none.
    final TransportSender sender = this.messagingClient.getTransportSender(this.logConfig, bc);
    if (sender != null) {
      invokeOverTransportSender(sender, requestWrapper.getRequest(), bc);
    } else {
      // Must be stored before the HTTP transport is configured, because configHTTPTransport and
      // the transport callbacks (credentials, cookies, headers, response handling) read
      // messagingBatchContext.
      this.messagingBatchContext = bc;
      initHTTPTransport(bc);
      invokeOverHTTP(requestWrapper, bc);
    }
  }

  /**
   * Invoke this messaging client over some transport sender.
   * @param sender The transport sender.
   * @param request The request object involved.
   * @param bc The batch context.
   * @throws DetailedMessageException Too many reasons to list.
   */
  private void invokeOverTransportSender(final TransportSender sender,
                                         final ByteStringWrapper request,
                                         final MessagingToolContext bc)
      throws DetailedMessageException {

    // The sender path accepts a null batch context; timeout and response details are then simply
    // not recorded.
    if (bc != null) {
        bc.setTimeout(getTimeout());
    }
    final ByteStringWrapper response = sender.invoke(request, bc);
    // A null response skips deconstruction; an empty content type is passed because the sender
    // supplies none.
    if (bc != null && response != null) {
        bc.setResponseCharEncoding(response.getCharacterEncoding());
        MIMEMessageDeconstructor.deconstructResponse(response.getBytes(), bc, "");
    }
  }

  /**
   * Initialize the http transport to use the desired http version and appropriate headers.
   * @param bc The batch context.
   */
  private void initHTTPTransport(final BatchContext bc) {
    // Starts from the transport cached in the batch context for this HTTP version, which may be
    // null.
    final boolean use1_1 = this.transportProperties.isHTTP11Transport();
    if (use1_1) {
      this.httpTransport = HTTPTransportUtil.getHTTPTransport11(bc);
    } else {
      this.httpTransport = HTTPTransportUtil.getHTTPTransport10(bc);
    }
    // Without keep-alive the cache slot is cleared, but a transport already fetched above stays in
    // httpTransport and is reconfigured by configHTTPTransport.
    if (this.transportProperties.getKeepAlive()) {
      // For Keep Alive sessions we'll cache the HTTPTransport in the 
      // batch context
      if (this.httpTransport == null) {
        final boolean keepAlive = this.transportProperties.getKeepAlive();
        final boolean useChunking = this.transportProperties.getUseChunking();
        KeyStoreData keyStoreData = null;
        // A KeyStoreException leaves keyStoreData null, so the transport is built without key
        // store data.
        try {
          keyStoreData = getSelectedHTTPProperties().getKeyStoreData();
        } catch (KeyStoreException e) {/* Do nothing */}

        this.httpTransport =
            new HTTPTransport(use1_1, keepAlive, useChunking,
                this.messagingClient.getHTTPHeaders(),
                keyStoreData, this.logConfig, this);
        if (use1_1) {
          HTTPTransportUtil.setHTTPTransport11(bc, this.httpTransport);
        } else {
          HTTPTransportUtil.setHTTPTransport10(bc, this.httpTransport);
        }
      }
    } else {
      if (use1_1) {
        HTTPTransportUtil.setHTTPTransport11(bc, null);
      } else {
        HTTPTransportUtil.setHTTPTransport10(bc, null);
      }
    }
  }

  /*
   * Invoke the message over HTTP.
   * @param rw The <code>RequestWrapper</code> to invoke.
   * @param bc A batch context for use during execution.
   * @throws DetailedMessageException Too many reasons to list.
   */
  private void invokeOverHTTP(final RequestWrapper rw, final MessagingToolContext bc) throws DetailedMessageException {
    this.requestWrapper = rw;
    // A request content type in the batch context overrides the client's MIME type. Either way the
    // result is base + additional values + charset, e.g. "text/xml" + "; action=x" + "UTF-8" gives
    // "text/xml; action=x; charset=UTF-8".
    if (bc != null && bc.getRequestContentType() != null) {
      this.contentType = bc.getRequestContentType();
      final String addContentType = this.messagingClient.getAdditionalContentTypeValues();
      // Blank additional values are skipped; non-blank ones are appended as-is, so they must carry
      // their own separator.
      if (addContentType != null && addContentType.trim().length() > 0) {
        this.contentType += addContentType;
      }
      this.contentType += (NL_HEADER_CHARSET + this.messagingClient.getCharacterEncoding());
    } else {
      setContentType(this.messagingClient.getRequestMIMEType());
    }

    // The router URL must be in the batch context before configHTTPTransport, which reads it back
    // to select the proxy.
    this.router = this.messagingClient.getRouter(bc);
    if (bc != null) {
      bc.setRouterURL(this.router);
    }
    try {
      // Configuration must precede invoke so keep-alive, headers, cookies and key store data apply
      // to this request.
      configHTTPTransport(bc);
      this.httpTransport.invoke(false, bc);
    } catch (UnknownHostException e) {
      throw new DetailedMessageException(e,
              WebtoolConstants.get("unknown.host.compound", e.getMessage()), "");
    } catch (InvocationTargetException e) {
        final String message = MessagingClientConfigUtil.getInvocationExceptionMessage(e);
        throw new DetailedMessageException(e, message, "");
    } catch (MalformedURLException mue) {
        throw new DetailedMessageException(mue, ExceptionUtil.handleMalformedURLException(mue),
                WebtoolConstants.get("please.check.endpoint"));
    } catch (SocketException e) {
        throw new DetailedMessageException(e, ExceptionUtil.handleSocketException(e),
                MessagingConstants.get("connection.error.detailed.message"));
    } catch (Exception e) {
      // Already detailed exceptions are rethrown unchanged rather than wrapped a second time.
      if (e instanceof DetailedMessageException) {
        throw (DetailedMessageException)e;
      } else if (e instanceof SocketTimeoutException) {
        throw new DetailedMessageException(e, ExceptionUtil.getRootMessage(e), MessagingConstants.get("socket.timed.out"));
      } else {
        throw new DetailedMessageException(e, ExceptionUtil.getRootMessage(e), "");
      }
    }
  }

  /**
   * Set the content type related to this messaging client and include a request character
   * encoding to the content type.
   * @param mimeType The type of the message.
   */
  private void setContentType(final MIMEType mimeType) {
    // Same assembly as in invokeOverHTTP: base type, optional additional values, then charset.
    this.contentType = mimeType.toString();
    final String addContentType = this.messagingClient.getAdditionalContentTypeValues();
    if (addContentType != null && addContentType.trim().length() > 0) {
      this.contentType += addContentType;
    }
    this.contentType += (NL_HEADER_CHARSET + this.messagingClient.getCharacterEncoding());
  }

  /**
   * Configure the HTTPTransport Object before the message is transported
   */
  private void configHTTPTransport(final MessagingToolContext bc) {
    final boolean use1_1 = this.transportProperties.isHTTP11Transport();
    final boolean keepAlive = this.transportProperties.getKeepAlive();
    final boolean useChunking = this.transportProperties.getUseChunking();
    KeyStoreData keyStoreData = null;
    try {
      keyStoreData = getSelectedHTTPProperties().getKeyStoreData();
    } catch (KeyStoreException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }

    // A reused transport has every per-request setting reset so nothing carries over from its
    // previous request.
    if (this.httpTransport == null) {
      this.httpTransport =
          new HTTPTransport(use1_1, keepAlive, useChunking,
              this.messagingClient.getHTTPHeaders(), keyStoreData,
              this.logConfig, this);
    } else {
      this.httpTransport.setKeepAlive(keepAlive);
      this.httpTransport.setUseChunking(useChunking);
      this.httpTransport.setHTTPHeaders(this.messagingClient.getHTTPHeaders());
      if (this.httpTransport.setKeyStoreData(keyStoreData)) {
        // Remove SSLSocketFactory from batch context if the key values
        // store changed
        HTTPTransportUtil.removeSSLSocketFactory(bc);
      }
      this.httpTransport.setLogConfig(this.logConfig);
      try {
        // A failure to reset logs is only logged; the request still goes ahead.
        this.httpTransport.resetLogs();
      } catch (IOException ioe) {
          AppLogger.logException(ioe);
      }
      this.httpTransport.setHTTPTransportHandler(this);
      this.httpTransport.resetAuthentication();
    }

    // Dereferences bc, so the HTTP path requires a non-null batch context.
    setInetAddressProvider(bc);

    this.httpTransport.setLocalCookies(HTTPTransportUtil.getCookies(bc));
    if (this.transportProperties.getKeepAlive()) {
      // Only keep-alive transports take the socket factory cached in the batch context;
      // removeSSLSocketFactory above drops it when the key store data changed.
      this.httpTransport.setSSLSocketFactory(HTTPTransportUtil.getSSLSocketFactory(bc, keyStoreData));
    }

    if (this.messagingBatchContext != null) {
        final String url = this.messagingBatchContext.getRouterURL();
        if (url != null && url.length() > 0) {
            try {
                // A malformed router URL is logged and the proxy setting is left as it was.
                ProxyUtil.setProxy(new URL(url));
            } catch (MalformedURLException e) {
                AppLogger.logException(e);
            }
        }
        // High throughput mode turns off response processing.
        this.httpTransport.setProcessResponse(!this.messagingBatchContext.isHighThroughputMode());
    }
  }

  /**
   * Set the inetAddressProvider used by the specified HTTP transport
   * @param bc The object to retrieve the instance of the class
   */
  private void setInetAddressProvider(final MessagingToolContext bc) {
    InetAddressProvider iaProv = null;
    // The provider is applied only when the batch context holds one; otherwise the transport keeps
    // its current provider.
    if (bc.get(InetAddressProvider.CONTEXT_KEY) != null) {
      iaProv =
          (InetAddressProvider)bc.get(InetAddressProvider.CONTEXT_KEY);
    }
    if (iaProv != null) {
      this.httpTransport.setInetAddressProvider(iaProv);
    }
  }

  /**
   * Retrieve the MIMEType for the requested response.
   *
   * @param responseContentType The content type of the response
   * @return The MIMEType of the response
   */
  public MIMEType getOutputType(final String responseContentType) {
    // No content type yields TEXT_XML; an unrecognised one yields TEXT_PLAIN.
    MIMEType outputType = MIMEType.TEXT_XML;
    if (responseContentType != null) {
      final MIMEManager mimeMgr = MIMEManager.getDefault();
      outputType = mimeMgr.getType(responseContentType);
      if (outputType == MIMEType.CONTENT_UNKNOWN) {
        outputType = MIMEType.TEXT_PLAIN;
      }
    }
    return outputType;
  }

  /**
   * Find the errors in the specified input.
   *
   * @param input The input to check for valid messaging request.
   * @param type The type of the input being examined.
   * @param replaceInput Whether to replace the input
   * @return Always false.
   */
  public boolean findErrors(final String input, final MIMEType type, final boolean replaceInput) {
    return false;
  }

  /**
   * Implements the <code>com.ellelia.net.HTTPResponseHandler</code> method.
   */
  public boolean acceptsHTML() {
    return true;
  }

  public String getName() {
    return this.messagingClient.getName();
  }

  /**
   * Implements the <code>com.ellelia.net.HTTPRequestHandler</code> method.
   */
  public String getRouter() {
    // No batch context is available in this callback, so the router is resolved with null.
    return this.messagingClient.getRouter(null);
  }

  /**
   * Implement the MessagingOutputProviderUser method
   *
   * @return The tool object from the messaging client.
   */
  public OutputProvider getTool() {
    return (OutputProvider)this.messagingClient;
  }

  /**
   * Determine whether the message is one way.
   *
   * @return true If the message is one way only. False otherwise.
   */
  public boolean isOneWay() {
    return this.transportProperties.getOneWay();
  }

  /**
   * Should JMS be used.
   *
   * @return True if JMS should be used, false otherwise
   */
  public boolean isUsingJMS() {
    return this.transportProperties.isJMSTransport() ||
        this.transportProperties.isSonicMQTransport();
  }

  /**
   * Should SOAP be expected.
   *
   * @return True if the HTTP transport is used.
   */
  public boolean expectsSOAP() {
    return this.transportProperties.isHTTPTransport();
  }

  public Object transformResponse(final String originalResponse,
                                  final String filePath,
                                  final String editorName,
                                  final boolean makeDisplayable) {
    return originalResponse;
  }

  public void processException(final Throwable t) throws InterruptedException {}

  public String getTargetURL() {
    return this.router;
  }

  public String getSOAPAction() {
    // No SOAPAction header when the client disables it or when the additional content-type values
    // already contain an "action=" parameter.
    if (!this.messagingClient.shouldSendSoapAction()) {
      return null;
    }

    final String contentTypeStr = this.messagingClient.getAdditionalContentTypeValues();
    if ((contentTypeStr != null) && (contentTypeStr.indexOf(NL_ACTION) != -1)) {
        return null;
    }
    return getSelectedHTTPProperties().getHeader("SOAPAction");
  }

  public int getTimeout() {
    return this.timeout;
  }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private Authentication getAuthentication() {
    return this.messagingClient.getTransportProperties().getAuthentication();
  }

  public int getAuthType(final URL url) {
    // 0 when no authentication is configured.
    int ret = 0;
    final Authentication authentication = getAuthentication();
    if (authentication != null) {
      ret = authentication.getAuthType();
    }
    return ret;
  }

  public String getPrincipal() {
    String ret = null;
    final Authentication authentication = getAuthentication();
    if (authentication != null) {
      // Values resolve against messagingBatchContext, which is set only on the HTTP path. An empty
      // value, or useAuth false, yields null.
      final String principal = authentication.getService().getValue(this.messagingBatchContext);
      if (authentication.getUseAuth()) {
        ret = StringUtil.equals(principal, "") ? null : principal;
      }
    }
    return ret;
  }

  public String getUsername(final URL url, final boolean isNTLM) {
    String ret = null;
    final Authentication authentication = getAuthentication();
    if (authentication != null) {
      final String username = authentication.getUsername().getValue(this.messagingBatchContext);
      if (authentication.getUseAuth()) {
        ret = StringUtil.equals(username, "") ? null : username;
      }
    }
    return ret;
  }

  public String getPassword(final URL url, final boolean isNTLM) {
    String ret = null;
    final Authentication authentication = getAuthentication();
    if (authentication != null) {
      final String password = authentication.getPassword().getValue(this.messagingBatchContext);
      if (authentication.getUseAuth()) {
        ret = StringUtil.equals(password, "") ? null : password;
      }
    }
    return ret;
  }

  public String getBaseURL() {
    String baseURL = null;
    try {
      // Host part only; null when the router is null or malformed.
      baseURL = new URL(this.router).getHost();
    } catch (MalformedURLException e) {/* Ignore. */}
    return baseURL;
  }

  /**
   * Retrieve the HTTP method used to communicate.
   *
   * @return The HTTP method from the transport properties.
   * @see HTTPMethod
   */
  public String getHTTPMethod() {
    return this.transportProperties.getHTTPMethod();
  }

  /**
   * Retrieve the length of the content to be sent.
   *
   * @return The length of the request body in bytes.
   */
  public long getContentLength() {
    // Only valid after invokeOverHTTP has stored the request.
    if (this.requestWrapper == null) {
      AppLogger.firewall("Request message must first be set by call to invoke");
    }

    return this.requestWrapper.getByteLength();
  }

  public String getContentType() {
    return this.contentType;
  }

  /**
   * Return the batch context used for executing these messages.
   *
   * @return A batch context object
   */
  public BatchContext getBatchContext() {
    return this.messagingBatchContext;
  }

  public Map<?, ?> getRequestHeaders() {
    return null;
  }

  public void setSoapPartAttachmentHeaders() {
    // Do nothing, used like abstract method
  }

  public void removeStatusCode() {
    this.statusCode = null;
  }

  public Object getStatusCode() {
    return this.statusCode;
  }

  public void setStatusCode(final Object statusCode) {
    this.statusCode = statusCode;
  }

  public void setStatusMessage(final String statusMessage) {
    this.statusMessage = statusMessage;
  }

  public void setResponseHTTPHeaders(final String headers) {
    this.messagingBatchContext.setResponseHTTPHeaders(headers);
  }

  public void setRequestHTTPHeaders(final String headers) {
    this.messagingBatchContext.setRequestHTTPHeaders(headers);
  }

  public String getURLParametersToString() {
    final StringBuffer url = new StringBuffer();
    final NameValueProperties urlParameters = this.messagingClient.getURLParams();
    if ((urlParameters != null) && !urlParameters.isEmpty()) {
        // Joined as name=value pairs with "&" between them, e.g. a="x y", b="1" gives
        // "a=x%20y&b=1". Only whitespace is encoded, each character becoming %20. No parameters
        // gives "".
        final Iterator<NameValuePair> it = urlParameters.iterator();
        while (it.hasNext()) {
            final NameValuePair urlParameter = it.next();
            String value = urlParameter.getValue(this.messagingBatchContext);
            final String pentestValue = getPentestURLParam(urlParameter, this.messagingBatchContext);
            // A penetration-test value, when present, replaces the configured value.
            if (pentestValue != null) {
                value = pentestValue;
            }
            final String name = urlParameter.getName();
            url.append(name).append("=").append(value.replaceAll("\\s", "%20"));
            if (it.hasNext()) {
                url.append("&");
            }
        }
    }
    return url.toString();
  }
  /**
   * Construct the actual PenTest attacked parameter to be sent as the URL parameter
   * @param pair The URL parameter
   * @param bc The batch context providing the attack value
   * @return The attack value, or null if the parameter is not attacked
   */
  private String getPentestURLParam(final NameValuePair pair, final BatchContext bc) {
    String value = null;
    final IterableNameValuePair itPair = new IterableNameValuePair(pair);
    // Only parameters marked for attack get a value; all others return null.
    if (itPair.getShouldAttack()) {
        value = bc.getPenTestAttackValue(itPair);
    }
    return value;
  }

  public void handleInput(final OutputStream m_output) throws IOException {
    // The request is required only for methods that send a body.
    if (HTTPMethod.shouldSendBody(getHTTPMethod()) && this.requestWrapper == null) {
      AppLogger.firewall("Request message must first be set by call to invoke");
    }

    final byte[] bytes = this.requestWrapper.getBytes();
    // On a LoggingOutputStream the body is written only to the main stream, not to its logging
    // copy.
    if (m_output instanceof LoggingOutputStream) {
      ((LoggingOutputStream)m_output).writeToMainStreamOnly(bytes);
    } else {
      m_output.write(bytes);
    }
  }

  public void handleCookies(final Hashtable<String, String> headers) {}

  public Map<String, Map<String, String>> getUserDefinedCookies() throws DataSourceException {
    final NameValueProperties cookies = this.messagingClient.getCookieParams();
    final CookiePot pot = new CookiePot();
    // Every cookie is stored under the current router, and only the cookies for that router are
    // returned.
    final Iterator<NameValuePair> it = cookies.iterator();
    while (it.hasNext()) {
      final NameValuePair cookie = it.next();
      final String name = cookie.getName();
      final String value = cookie.getValue(this.messagingBatchContext);
      pot.putCookie(this.router, name, value, "Cookie");
    }
    return pot.getCookies(this.router);
  }
  
  public boolean headerWasPreloaded() {
    return this.messagingClient.headerWasPreloaded();
  }
  
  public boolean useTransportCookies() {
    return this.messagingClient.useTransportCookies();
  }
  
  public boolean getResetCookies() {
      return getSelectedHTTPProperties().getResetCookies();
  }
  
  private HTTPProperties getSelectedHTTPProperties() {
    return this.transportProperties.getSelectedHTTPProperties();
  }
 
  public boolean shouldCloseStreams() {
    return true;
  }  
  
  public void processHTTPResponse(final byte[] response,
                                  final int returnCode,
                                  final String responseContentType,
                                  final String contentLocation,
                                  final boolean ignore401,
                                  final boolean hasMoreData)
  throws Exception {
    // Deconstruction must come first because it stores the SOAP envelope in the batch context that
    // the next line reads.
    MIMEMessageDeconstructor.deconstructResponse(response, this.messagingBatchContext, responseContentType);
    final byte[] soapEnvelope = this.messagingBatchContext.getResponseSOAPEnvelope();
    checkHTTPResponseCode(soapEnvelope, returnCode, responseContentType, ignore401);
    // Connection data is saved only when more data follows and 401 errors are not being ignored.
    if (hasMoreData && !ignore401) {
      handleOutput(soapEnvelope, responseContentType, contentLocation);
    }
  }
  
  /**
   * Check for valid return code based on the valid return range specified
   * in the interface's properties.
   * @throws Exception Too many reasons to list.
   */
  private void checkHTTPResponseCode(final byte[] response, 
    final int responseCode, final String contentType, final boolean ignore401) throws Exception {
    this.messagingClient.checkHTTPResponseCode(
      response, responseCode, contentType, ignore401, this.statusMessage, 
      this.messagingBatchContext);
  }  

  private void handleOutput(final byte[] response, final String responseContentType,
                            final String contentLocation) throws IOException {
    this.messagingClient.saveConnectionData(response, this.messagingBatchContext, this.router);
  }
    
    public void setResponseContentType(final String responseContentType) {
      this.messagingBatchContext.setResponseContentType(responseContentType);
      
    }
  
    public void setResponseIsChunked(final boolean isChunked) {
      this.messagingBatchContext.setResponseIsChunked(isChunked);
    }
  
    public boolean sendingSwA() {
        return false;
    }

    public void timeoutOccurred() {
        // Does nothing when no HTTP transport was set up, as on the transport sender path.
        if (this.httpTransport != null) {
            this.httpTransport.timeout();
        }
    }
}
