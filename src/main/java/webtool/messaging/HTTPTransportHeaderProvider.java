package webtool.messaging;

/**
 * Supplies request values to HTTPTransportHeaderConstructor. URL parameters must already be
 * encoded, because they are appended after "?" or "&" unchanged.
 */
public interface HTTPTransportHeaderProvider {

    /**
     * Returns the HTTP method used for transport connection (header)
     * @return the HTTP method used for transport connection (header)
     */
     String getHTTPMethod();
   
   /**
    * Return the URL parameters as one string, encoded appropriately.
    * @return the URL parameters as one string, encoded appropriately.
    */
    String getURLParametersToString();
   
   /**
    * Returns the content or body length, in bytes, of the request
    * @return the content or body length, in bytes, of the request
    * @throws Exception
    */
     long getContentLength() throws Exception;
   
   /**
    * Returns the Content-Type HTTP header.
    * @return the Content-Type HTTP header.
    */
     String getContentType();

    /**
     * @return the SOAP action.
     */
     String getSOAPAction();

     /**
      * @return whether the request is sent as SOAP with Attachments
      */
     boolean sendingSwA();
}
