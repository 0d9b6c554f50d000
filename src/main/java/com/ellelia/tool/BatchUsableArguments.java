/*
 * Pairs a batch with the script arguments it runs with. iterate, hasNestedItems and toString all
 * pass straight to the batch, so the arguments are only carried along for callers of getArguments.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;

/**
 * A batch with the script arguments it is run with.
 */
public class BatchUsableArguments implements BatchUsable
{
	private final BatchUsable batch;
	private final String[] args;

	public BatchUsableArguments(BatchUsable batch, String[] args)
	{
		this.batch = batch;
		this.args = args;
	}

	public BatchUsable getBatch()
	{
		return batch;
	}

	public String[] getArguments()
	{
		return args;
	}

	public boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException
	{
		return batch.iterate(tool, context, parentContext);
	}

	public boolean hasNestedItems()
	{
		return batch.hasNestedItems();
	}

	public String toString()
	{
		return String.valueOf(batch);
	}
}
