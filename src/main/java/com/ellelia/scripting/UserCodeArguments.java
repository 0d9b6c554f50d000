package com.ellelia.scripting;

/**
 * The arguments a user method is called with.
 */
public class UserCodeArguments
{
	private final Object[] args;

	public UserCodeArguments(Object[] args)
	{
		this.args = args == null ? new Object[0] : args;
	}

	public Object[] getArgs()
	{
		return args;
	}
}
