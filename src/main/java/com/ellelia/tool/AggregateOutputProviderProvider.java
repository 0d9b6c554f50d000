package com.ellelia.tool;

/**
 * A tool whose outputs are gathered by an aggregate output provider.
 */
public interface AggregateOutputProviderProvider
{
	AggregateOutputProvider getAggregateOutputProvider();
}
