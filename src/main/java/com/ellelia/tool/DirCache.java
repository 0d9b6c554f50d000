package com.ellelia.tool;

import com.ellelia.api.Context;

import java.io.File;

/**
 * A directory shown in a file tree or given as input: a batch of itself and what it holds.
 */
public class DirCache extends FileCache implements BatchUsable
{
	public DirCache(File dir)
	{
		super(dir);
	}

	/**
	 * Applies the tool to the directory and to each file in it, entering subdirectories in a
	 * recursive batch, as a folder picked in the Files tree does; a tool that does not take the
	 * directory as a batch gets it as one item, as when it is run on the directory alone.
	 */
	public boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException
	{
		if (Thread.interrupted())
			throw new InterruptedException();
		if (!tool.accepts((BatchUsable)this))
			return ToolUtil.isSuccess(tool, this, context, parentContext);
		boolean ret = ToolUtil.isSuccess(tool, this, context, parentContext);
		File[] list = file.listFiles();
		for (int i = 0; list != null && i < list.length; i++)
		{
			if (!list[i].isDirectory())
			{
				if (!ToolUtil.isSuccess(tool, new FileCache(list[i]), context, parentContext))
					ret = false;
				continue;
			}
			DirCache item = new DirCache(list[i]);
			boolean success;
			if (tool.wrapBatchUsable(item))
				success = ToolUtil.isSuccess(tool, new BatchWrapper(item), context, parentContext);
			else if (context.isRecursive())
				success = item.iterate(tool, context, parentContext);
			else
				success = ToolUtil.isSuccess(tool, item, context, parentContext);
			if (!success)
				ret = false;
		}
		return ret;
	}

	public boolean hasNestedItems()
	{
		File[] list = file.listFiles();
		return list != null && list.length > 0;
	}
}
