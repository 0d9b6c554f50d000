/*
 * Transport send contract: invoke sends the bytes and returns the response bytes, or throws
 * DetailedMessageException.
 */
package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;
import com.ellelia.util.DetailedMessageException;

import webtool.tool.ErrorOutputBatchContext;

public interface TransportSender
{
  public ByteStringWrapper invoke(ByteStringWrapper toSend, ErrorOutputBatchContext context)
    throws DetailedMessageException;
}
