package com.ellelia.tool;

import java.util.Iterator;

/**
 * A named group of output providers, such as those of the requests of a messaging tool.
 */
public abstract class NamedOutputProviderProvider implements OutputProviderProvider
{
	private final String name;

	protected NamedOutputProviderProvider(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Answers the tools chained to any of the output providers.
	 */
	public abstract Iterator getAllOutputs();

	public String toString()
	{
		return name;
	}
}
