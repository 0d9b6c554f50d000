/*
 * Presents one item as a batch: iterate applies the tool to that item once and answers whether it
 * succeeded.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;

/**
 * A batch of one item.
 */
public class SingleBatch implements BatchUsable
{
	private final ToolUsable item;

	public SingleBatch(ToolUsable item)
	{
		this.item = item;
	}

	public boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException
	{
		return ToolUtil.isSuccess(tool, item, context, parentContext);
	}

	public boolean hasNestedItems()
	{
		// Answered false, so a run over this batch is not made recursive.
		return false;
	}

	public String toString()
	{
		return String.valueOf(item);
	}
}
