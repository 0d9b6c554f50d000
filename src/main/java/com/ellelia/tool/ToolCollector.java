package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import java.io.IOException;

import com.ellelia.api.Context;

import java.util.Iterator;
import java.util.Vector;

/**
 * A tool made of other tools: each item is handed to every one of them that accepts it.
 */
public abstract class ToolCollector extends Tool
{
	protected Vector tools = new Vector();

	public ToolCollector()
	{
	}

	public ToolCollector(String name, String iconName)
	{
		super(name, iconName);
	}

	/**
	 * Adds the tool if it may run in this collector; answers whether it was added.
	 */
	public boolean addTool(Tool tool)
	{
		if (!tool.isAggregatable(this) || tools.contains(tool))
			return false;
		tools.addElement(tool);
		return true;
	}

	public void removeTool(Tool tool)
	{
		tools.removeElement(tool);
	}

	public boolean containsTool(Tool tool)
	{
		return tools.contains(tool);
	}

	public Iterator getTools()
	{
		return tools.iterator();
	}

	public boolean accepts(ToolUsable input)
	{
		for (int i = 0; i < tools.size(); i++)
		{
			if (((Tool)tools.elementAt(i)).accepts(input))
				return true;
		}
		return false;
	}

	/**
	 * Applies every tool that accepts the item, each in a batch of its own that reports to this
	 * batch's output (flag 0x10); succeeds if all did.
	 */
	protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		throws InterruptedException
	{
		boolean success = true;

		for (int i = 0; i < tools.size(); i++)
		{
			Tool tool = (Tool)tools.elementAt(i);

			if (tool.accepts(input) && !ToolUtil.apply(tool, input, parentContext, context.getTest(), 0x10, context))
				success = false;
		}
		return Boolean.valueOf(success);
	}

	public int hasErrorOutput()
	{
		return 2;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version != 1)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(1);
		super.writeExternal(out);
	}
}
