/*
 * Presents a whole batch as a single tool input, and getSpecific answers the batch itself.
 */
package com.ellelia.tool;

/**
 * Hands a whole batch to a tool as one item.
 */
public class BatchWrapper implements ToolUsable
{
	private final BatchUsable batch;

	public BatchWrapper(BatchUsable batch)
	{
		this.batch = batch;
	}

	public BatchUsable getBatch()
	{
		return batch;
	}

	public Object getSpecific()
	{
		return batch;
	}

	public String getKeyValue(char key)
	{
		// Key values and file aliasing come from the batch only when it is itself a tool input;
		// otherwise they answer null and false.
		return batch instanceof ToolUsable ? ((ToolUsable)batch).getKeyValue(key) : null;
	}

	public boolean setFileAliasing(boolean aliasing)
	{
		return batch instanceof ToolUsable && ((ToolUsable)batch).setFileAliasing(aliasing);
	}

	public String toString()
	{
		return String.valueOf(batch);
	}
}
