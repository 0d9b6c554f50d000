package com.ellelia.api.transport;

import com.ellelia.api.Context;

/**
 * A connection of a transport written by the user.
 */
public interface ICustomConnection
{
	void connect(CustomTransportConfiguration config, Context context) throws Exception;

	void close(Context context) throws Exception;
}
