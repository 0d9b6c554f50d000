package webtool.messaging;

import com.ellelia.data.DataSourceException;
import com.ellelia.tool.BatchContext;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * The top-level interface of the HTTP Transport Handler design pattern.
 * <p>
 * Contains functionality to be used in <i>Batch Foundation</i>,
 * including handling communication with an HTTP server over HTTP/HTTPS, as well as
 * HTTP-specific message functionality (e.g., HTTP headers, HTTP cookies and HTTP status codes).
 * <p>
 * Extends {@link webtool.messaging.HTTPTransportAuthenticationProvider}
 * <p>
 * Extends {@link webtool.messaging.HTTPTransportHeaderProvider}
 * 
 * @see webtool.messaging.HTTPTransportAuthenticationProvider
 * @see webtool.messaging.HTTPTransportHeaderProvider
 */

public interface HTTPTransportHandler extends HTTPTransportAuthenticationProvider, HTTPTransportHeaderProvider {

    /**
     * @return The target URL, might not necessarily be the
     *         real transport connection destination due
     *         to proxies.
     */
    public String getTargetURL();

    /**
     * Gets connection socket timeout value.
     *
     * @return connection socket timeout value
     */
    public int getTimeout();
        
    /**
     * Sets connection socket timeout.
     *
     * @param timeout the connection socket timeout
     */
    public void setTimeout(int timeout);
    
    /**
     * Gets the base URL for external reference URLs
     * 
     * @return base URL for external reference URLs
     */
    public String getBaseURL();
    
    /**
     * Gets the batch context.
     * @return the batch context
     */
    public BatchContext getBatchContext();
    
    /**
     * Gets the HTTP request headers
     * @return the HTTP request headers
     */
    public Map<?, ?> getRequestHeaders();

    /**
     * Remove status code.
     */
    public void removeStatusCode();
    
    /**
     * Gets the status code.
     *
     * @return the status code
     */
    public Object getStatusCode();

    /**
     * Sets the status code.
     *
     * @param statusCode the new status code
     */
    public void setStatusCode(Object statusCode);
    
    /**
     * Sets the status message.
     *
     * @param statusMessage the new status message
     */
    public void setStatusMessage(final String statusMessage);
    
    /**
     * Set the HTTP request headers.
     *
     * @param headers the HTTP request headers
     */
    public void setRequestHTTPHeaders(String headers);
    
    /**
     * Sets the response content type.
     *
     * @param contentType the new response content type
     */
    public void setResponseContentType(final String contentType);
    
    /**
     * Sets the response is chunked.
     *
     * @param b the new response is chunked
     */
    public void setResponseIsChunked(final boolean b);
    
    /**
     * Sets the response http headers.
     *
     * @param headers the new response http headers
     */
    public void setResponseHTTPHeaders(final String headers);

    /**
     * Sets the soap part attachment headers.
     *
     * @throws Exception the exception
     */
    public void setSoapPartAttachmentHeaders() throws Exception;
        
    /**
     * Handle input.
     *
     * @param m_output the output stream
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void handleInput(OutputStream m_output) throws IOException;
    
    /**
     * Handle cookies.
     *
     * @param headerFields the header fields
     */
    public void handleCookies(Hashtable<String, String> headerFields);

    /**
     * Gets the user defined cookies.
     *
     * @return the user defined cookies
     * @throws DataSourceException the data source exception
     */
    public Map<String, Map<String,String>> getUserDefinedCookies() throws DataSourceException;

    /**
     * Header was preloaded.
     *
     * @return true, if the header was preloaded
     */
    public boolean headerWasPreloaded();

    /**
     * Use transport cookies.
     *
     * @return true, if successful
     */
    public boolean useTransportCookies();

    /**
     * Gets the reset cookies setting.
     *
     * @return the reset cookies setting
     */
    public boolean getResetCookies();
    
    /**
     * Indicates if stream closing should be done upon transport reset.
     * 
     * @return A flag to indicate if stream closing should be done upon transport reset.
     */
    public boolean shouldCloseStreams();

    /**
     * Process http response.
     *
     * @param contentBytes the response content
     * @param m_httpResponseCode the http response code
     * @param contentType the content type
     * @param contentLocation the content location
     * @param ignore401 whether a 401 response may be ignored
     * @param hasPayloadAttachments whether more response data follows
     *
     * @throws Exception the exception
     */
    public void processHTTPResponse(final byte[] contentBytes, final int m_httpResponseCode, String contentType, String contentLocation, boolean ignore401, boolean hasPayloadAttachments) throws Exception;
       

}
