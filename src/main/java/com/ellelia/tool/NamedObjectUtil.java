package com.ellelia.tool;

import com.ellelia.util.NamedObjectProvider;

import java.util.Iterator;

/**
 * Resolves again the tool references held by tools, after the tools they name may have changed.
 */
public class NamedObjectUtil
{
	private NamedObjectUtil()
	{
	}

	/**
	 * Refreshes the references in every tool the provider holds.
	 */
	public static void refreshNamedObjects(NamedObjectProvider provider)
	{
		for (Iterator it = provider.getNamedObjects(); it.hasNext();)
		{
			Object obj = it.next();

			if (obj instanceof Tool)
				recursiveRefreshNamedObjects((Tool)obj, provider);
		}
	}

	/**
	 * Refreshes the tool, if it is a reference, and the references chained to its outputs.
	 */
	public static void recursiveRefreshNamedObjects(Tool tool, NamedObjectProvider provider)
	{
		if (tool instanceof ToolReference)
			((ToolReference)tool).refresh(provider);
		for (Iterator it = ToolUtil.getAllOutputs(tool).iterator(); it.hasNext();)
		{
			Object obj = it.next();

			if (obj instanceof ToolReference)
				((ToolReference)obj).refresh(provider);
		}
	}
}
