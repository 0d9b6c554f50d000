package com.ellelia.api.transport;

import com.ellelia.api.Context;
import com.ellelia.api.ICustomMessage;

/**
 * A transport written by the user that messages are sent through.
 */
public interface ICustomTransport
{
	ICustomConnection createNewConnection(CustomTransportConfiguration config) throws Exception;

	/**
	 * Sends the request over the connection and answers the response, or null if there is none.
	 */
	ICustomMessage<?> invoke(ICustomConnection connection, CustomTransportConfiguration config,
							 ICustomMessage<?> request, Context context) throws Exception;
}
