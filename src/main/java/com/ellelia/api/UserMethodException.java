package com.ellelia.api;

import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;

/**
 * Thrown when a user method (a script function or hook) cannot be run or fails.
 */
public class UserMethodException extends Exception
{
	public UserMethodException(String message)
	{
		super(message);
	}

	public UserMethodException(Throwable cause)
	{
		super(cause == null ? null : unwrap(cause).getMessage(), unwrap(cause));
	}

	public UserMethodException(String message, Throwable cause)
	{
		super(message, unwrap(cause));
	}

	/**
	 * The failure inside a reflective call is the cause, not the call's wrapper.
	 */
	private static Throwable unwrap(Throwable t)
	{
		if (t instanceof InvocationTargetException && ((InvocationTargetException)t).getTargetException() != null)
			return ((InvocationTargetException)t).getTargetException();
		return t;
	}

	public void showMessage()
	{
		AppLogger.showMessage(getMessage());
	}

	/**
	 * Shows the message after the heading.
	 */
	public void showMessage(String heading)
	{
		AppLogger.showMessage(heading + "\n" + getMessage());
	}

	/**
	 * Shows the message after the heading, as a message of the given JOptionPane message type.
	 */
	public void showMessage(String heading, int type)
	{
		AppLogger.showMessage(heading + "\n" + getMessage(), type);
	}
}
