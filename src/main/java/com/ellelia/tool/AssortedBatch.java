package com.ellelia.tool;

import com.ellelia.api.Context;

import java.util.Iterator;
import java.util.Vector;

/**
 * A batch of items of any kind: single items are applied directly, batches are gone through in turn.
 */
public class AssortedBatch implements BatchUsable
{
	private final Vector items = new Vector();

	public AssortedBatch()
	{
	}

	public AssortedBatch(Object[] objects)
	{
		for (int i = 0; i < objects.length; i++)
			add(objects[i]);
	}

	public void add(Object item)
	{
		if (item != null)
			items.addElement(item);
	}

	public Iterator iterator()
	{
		return items.iterator();
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Applies the tool to every item, even after one failed; answers whether all succeeded.
	 */
	public boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException
	{
		boolean ret = true;

		for (int i = 0; i < items.size(); i++)
		{
			Object item = items.elementAt(i);
			boolean success = true;

			if (item instanceof BatchUsable)
			{
				BatchUsable batch = (BatchUsable)item;

				if (tool.wrapBatchUsable(batch))
					success = ToolUtil.isSuccess(tool, new BatchWrapper(batch), context, parentContext);
				else
					success = batch.iterate(tool, context, parentContext);
			}
			else if (item instanceof ToolUsable)
			{
				success = ToolUtil.isSuccess(tool, (ToolUsable)item, context, parentContext);
			}
			if (!success)
				ret = false;
		}
		return ret;
	}

	public boolean hasNestedItems()
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.elementAt(i) instanceof BatchUsable)
				return true;
		}
		return false;
	}
}
