package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.DetailedMessageException;

import java.net.MalformedURLException;

import webtool.data.NameValueProperties;
import webtool.mime.MIMEType;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Interface defining the functionality common to messaging
 * tools such as SOAP and REST.
 *
 */
public interface MessagingClient extends Branch {
  /**
   * Constant String denoting the input. Other messaging tools should use this for input as well.
   */
  final static String NL_INPUT = "Input";

  /**
   * Retrieve the transport sender for this messaging client.
   *
   * @param logConfig The configuration for the logs involved.
   * @param bc A batch context for use during execution.
   * @return The transport sender for this messaging client.
   * @throws DetailedMessageException May be thrown by the protocol issue.
   */
  TransportSender getTransportSender(SoapLogConfiguration logConfig, ErrorOutputBatchContext bc) throws DetailedMessageException;

  /**
   * Returns the router, which is a String representing a path to a resource.
   *
   * @param bc Possibly null if there is no current batch context.
   * @return The router.
   */
  String getRouter(ErrorOutputBatchContext bc);

  /**
   * Retrieve the MIMEType of the request for this messaging client
   *
   * @return The <code>MIMEType</code> of the request.
   */
  MIMEType getRequestMIMEType();

  /**
   * Retrieve the character encoding for this messaging client.
   *
   * @return The desired character encoding.
   */
  String getCharacterEncoding();

  /**
   * Retrieve the additional HTTP headers that are specific to this messaging client.
   *
   * @return NameValueProperties of the headers
   */
  NameValueProperties getHTTPHeaders();

  /**
   * Retrieve the name of the tool that implements this interface.
   *
   * @return The name of the tool that implements this interface.
   */
  String getName();

  /**
   * Retrieve the transport properties for the messaging client.
   *
   * @return The transport properties for this interface.
   */
  TransportProperties getTransportProperties();

  /**
   * Retrieve the URL parameters to this messaging tool.
   *
   * @return The URL params
   */
  NameValueProperties getURLParams();

  /**
   * Retrieve the valid range of response codes for this messaging tool.
   *
   * @return The range of response codes expected of this message, as a String.
   */
  String getValidResponseRange();

  /**
   * Retrieve the timeout value specified for the requests in this interface.
   *
   * @return The timeout value.
   */
  long getTimeout();

  /**
   * Check the HTTP response based on the validity of the response code.
   *
   * @param mimeMessage The MIME response
   * @param responseCode The response code
   * @param responseContentType The content type of the response
   * @param ignore401 Whether to ignore 401 errors
   * @param statusMessage The status message
   * @param batchContext The batch content object for use during execution.
   * @throws Exception Too many reasons to list.
   */
  void checkHTTPResponseCode(byte[] mimeMessage, int responseCode, String responseContentType,
                             boolean ignore401,  String statusMessage, MessagingToolContext batchContext) throws Exception;

  /**
   * Retrieve the additional content type values from the batch context,
   * such as boundary information.
   *
   * @return String with the additional content type values.
   */
  String getAdditionalContentTypeValues();

  /**
   * Determine if the SOAP action should be sent. If it should not, SOAPAction header will be omitted.
   *
   * @return true if the SOAP action should be sent
   */
  boolean shouldSendSoapAction();

  /**
   * Retrieve any cookie parameters.
   *
   * @return The cookie parameters, if any.
   */
  NameValueProperties getCookieParams();

  /**
   * Save the connection data of the response.
   *
   * @param response The response data
   * @param batchContext A batch context for use during execution.
   * @param anEndpoint The endpoint.
   * @throws MalformedURLException Too many reasons to list.
   */
  void saveConnectionData(byte[] response, MessagingToolContext batchContext, String anEndpoint) throws MalformedURLException;

  /**
   * Determine whether the header was preloaded.
   *
   * @return True if the header was preloaded
   */
  boolean headerWasPreloaded();

  /**
   * Indicate whether this interface should use cookies that were present from a transport
   * call to an endpoint
   *
   * @return True if cookies from a transport call should be used
   */
  boolean useTransportCookies();

  /**
   * Create the HTTP properties for the given branch and protocol.
   *
   * @param branch The branch the properties belong to.
   * @param protocol The protocol to be used.
   * @return The HTTP properties
   */
  HTTPProperties createHTTPProperties(Branch branch, Protocol protocol);
}
