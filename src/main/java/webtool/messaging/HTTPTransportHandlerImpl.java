/*
 * Implements every HTTPTransportHandler method as a no-op: setters and event callbacks discard
 * their arguments, and getters return fixed values (mostly null, false or 0). Header and
 * authentication code that reads these values therefore builds a minimal POST request.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceException;
import com.ellelia.tool.BatchContext;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Default no-op implementation of {@link HTTPTransportHandler}.
 */
public class HTTPTransportHandlerImpl implements HTTPTransportHandler {

    public String getTargetURL() {
        return "";
    }

    public int getTimeout() {
        return 0;
    }

    /**
     * The value is discarded, so getTimeout still returns 0 after this call.
     */
    public void setTimeout(int timeout) {
    }

    public String getBaseURL() {
        return null;
    }

    public BatchContext getBatchContext() {
        return null;
    }

    public Object getStatusCode() {
        return null;
    }

    public void setStatusCode(Object code) {
    }

    public void setStatusMessage(String statusMessage) {
    }

    public void setRequestHTTPHeaders(String httpHeaders) {
    }

   public void setResponseContentType(String contentType) {
   }
   
   public void setResponseIsChunked(boolean b) {
   }

   public void setResponseHTTPHeaders(String responseHTTPHeaders) {
   }

   public void setSoapPartAttachmentHeaders() throws Exception
   {
   }
   
   public void handleInput(OutputStream m_output) throws IOException {
   }
   
   public void handleCookies(Hashtable<String, String> responseHeaders) {
   }
   
   public Map<String, Map<String,String>> getUserDefinedCookies() throws DataSourceException {
       return null;
   }
   
   public boolean headerWasPreloaded() {
       return false;
   }
   
   public boolean useTransportCookies() {
       return false;
   }

   public boolean getResetCookies() {
       return false;
   }

    public boolean acceptResponse(int responseCode) {
        return false;
    }

    public boolean shouldCloseStreams() {
        return false;
    }

    public void processHTTPResponse(byte[] contentBytes, int m_httpResponseCode, String contentType, String contentLocation, boolean ignore401, boolean moreResponseData) throws Exception {
    }
   
   /**
    * 0 is documented as basic authentication; with a null username, getBasicAuthenticationHeader
    * takes credentials from the URL's user info, or returns an empty header if the URL has none.
    */
   public int getAuthType(URL tmpURL) {
       return 0;
    }

    public String getUsername(URL tmpURL, boolean ntlm) {
        return null;
    }

    public String getPassword(URL tmpURL, boolean ntlm) {
        return null;
    }

    public String getPrincipal() {
        return null;
    }

    public Map<?, ?> getRequestHeaders() {
        return null;
    }

    /**
     * constructFirstLine uses this as the request method, so every request line starts with "POST
     * ".
     */
    public String getHTTPMethod() {
        return "POST";
    }

    /**
     * With null, constructFirstLine appends no query string and leaves the path unchanged.
     */
    public String getURLParametersToString() {
        return null;
    }

    /**
     * constructContentLengthLine still writes the header, as "Content-Length: 0".
     */
    public long getContentLength() throws Exception {
        return 0;
    }

    /**
     * A null type makes constructContentTypeLine return an empty string, so no Content-Type line
     * is sent.
     */
    public String getContentType() {
        return null;
    }

    /**
     * Null suppresses the SOAPAction header entirely, whereas an empty string would send
     * SOAPAction: "".
     */
    public String getSOAPAction() {
        return null;
    }

    public boolean sendingSwA() {
        return false;
    }

   public void removeStatusCode() {
   }

}
