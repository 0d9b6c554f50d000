package com.ellelia.api.transport;

import com.ellelia.scripting.AbstractCustomConfiguration;

/**
 * The settings of a transport written by the user.
 */
public class CustomTransportConfiguration extends AbstractCustomConfiguration
{
	private static final String NL_KEEP_ALIVE = "keepAlive";

	public CustomTransportConfiguration()
	{
	}

	public CustomTransportConfiguration(String name, String className)
	{
		super(name, className);
	}

	/**
	 * Answers whether a connection is kept open for the next message.
	 */
	public boolean isConnectionKeepAlive()
	{
		return Boolean.valueOf(getValue(NL_KEEP_ALIVE)).booleanValue();
	}
}
