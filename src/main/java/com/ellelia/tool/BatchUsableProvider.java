package com.ellelia.tool;

/**
 * An input that stands for a batch of items.
 */
public interface BatchUsableProvider
{
	BatchUsable getBatchUsable();

	ToolUsable getBatchUsableProvider();
}
