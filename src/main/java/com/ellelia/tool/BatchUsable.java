package com.ellelia.tool;

import com.ellelia.api.Context;

/**
 * A group of items a tool is applied to one by one.
 */
public interface BatchUsable extends Usable
{
	/**
	 * Applies the tool to each item of this batch in the given batch context; answers whether
	 * every application succeeded.
	 */
	boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException;

	/**
	 * Answers whether the items of this batch hold items of their own.
	 */
	boolean hasNestedItems();
}
