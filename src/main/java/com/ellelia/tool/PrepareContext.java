package com.ellelia.tool;

/**
 * What a tool is told before a run, and where it leaves the item it chose to run on.
 */
public class PrepareContext
{
	private Object item;

	public PrepareContext()
	{
	}

	public Object getItem()
	{
		return item;
	}

	public void setItem(Object item)
	{
		this.item = item;
	}
}
