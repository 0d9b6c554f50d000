package webtool.messaging;

import webtool.tool.ErrorOutputBatchContext;

/**
 * A transport sender that also exposes the message it retrieved and that message's header.
 */
public interface MessageProviderTransportSender extends TransportSender {
    
    public Object getRetrievedMessage();
    
    public String getRetrievedMessageHeader(ErrorOutputBatchContext context);
    
}
