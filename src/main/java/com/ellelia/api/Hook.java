package com.ellelia.api;

/**
 * A named point of the application where user methods are called.
 */
public abstract class Hook
{
	private final String name;

	protected Hook(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Adds a user method (a script function or an Invocable) to call at this hook.
	 */
	public abstract void add(Object method) throws UserMethodException;

	public abstract void remove(Object method) throws UserMethodException;

	public String toString()
	{
		return name;
	}
}
