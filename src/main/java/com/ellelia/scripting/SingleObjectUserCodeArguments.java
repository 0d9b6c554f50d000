/*
 * Wraps a single object as the only argument of a user method.
 */
package com.ellelia.scripting;

/**
 * One argument.
 */
public class SingleObjectUserCodeArguments extends UserCodeArguments
{
	public SingleObjectUserCodeArguments(Object arg)
	{
		super(new Object[] { arg });
	}
}
