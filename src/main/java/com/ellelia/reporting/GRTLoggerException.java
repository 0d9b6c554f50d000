package com.ellelia.reporting;

/**
 * Thrown when a report logger cannot record a finished group.
 */
public class GRTLoggerException extends Exception
{
	public GRTLoggerException(String message)
	{
		super(message);
	}

	public GRTLoggerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
