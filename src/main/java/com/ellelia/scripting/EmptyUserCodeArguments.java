/*
 * A UserCodeArguments wrapping a zero-length array, so it holds no arguments.
 */
package com.ellelia.scripting;

/**
 * No arguments.
 */
public class EmptyUserCodeArguments extends UserCodeArguments
{
	public EmptyUserCodeArguments()
	{
		super(new Object[0]);
	}
}
