package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;
import com.ellelia.util.DetailedMessageException;

import webtool.tool.ErrorOutputBatchContext;

/**
 * A transport that sends nothing and always returns a null response.
 *
 */
public class NoneTransport implements TransportSender {

	/**
	 * The request is never read, and callers must handle a null response.
	 */
	public ByteStringWrapper invoke(ByteStringWrapper request, ErrorOutputBatchContext eobContext) throws DetailedMessageException {
		return null;
	}

}
