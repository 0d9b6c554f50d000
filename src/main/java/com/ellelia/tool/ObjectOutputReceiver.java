package com.ellelia.tool;

/**
 * A tool chained to object output that refreshes itself when the output changes.
 */
public interface ObjectOutputReceiver
{
	void refresh();
}
