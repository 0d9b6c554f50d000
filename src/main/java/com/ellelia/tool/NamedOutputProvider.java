package com.ellelia.tool;

/**
 * An output provider shown under a name.
 */
public interface NamedOutputProvider extends OutputProvider
{
	String getOutputProviderName();
}
