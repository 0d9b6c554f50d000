package webtool.messaging;

import com.ellelia.tool.OutputProvider;

import webtool.mime.MIMEType;

/**
 * Provide MessagingOutputProviderUser to generate output HTML/XML.
 *
 */
public interface MessagingOutputProviderUser {
    /**
     * Of these getters, only getRouter is documented as possibly returning null, so callers should
     * check that one.
     */
    boolean acceptsHTML();
    
    // Return true if the tool is a one way client
    boolean isOneWay();
    
    // Return true if the tool is using JMS
    boolean isUsingJMS();
    
    // Return true if SOAP is expected
    boolean expectsSOAP();
    
    // Tool name that displays in output
    String getName();
    
    // Find error and do some error handling. Return true if error found.
    boolean findErrors(String body, MIMEType type, boolean shouldBeSOAP);
    
    // Return router. Can be null.
    String getRouter();
    
    // Return tool displaying in output.
    OutputProvider getTool();
    
    // user can provide own implementation to transfom request/response
    Object transformResponse(String url, String headers, String body, boolean isRequest);
    
    // handle exception
    void processException(Throwable t) throws InterruptedException;

    // return output MIMEType
    MIMEType getOutputType(String name);
}
