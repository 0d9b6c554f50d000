package com.ellelia.tool;

/**
 * An output provider that gathers the outputs of several providers.
 */
public interface AggregateOutputProvider extends OutputProviderProvider
{
}
