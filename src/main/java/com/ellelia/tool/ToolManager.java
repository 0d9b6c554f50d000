package com.ellelia.tool;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Holds the descriptors of the tools the application offers, as read from the start-up configuration.
 */
public class ToolManager
{
	private static ToolManager current;

	private final Set descriptors = new LinkedHashSet();

	public ToolManager()
	{
		current = this;
	}

	/**
	 * Registers a tool; a descriptor of a handler for an old tool class registers the handler.
	 */
	public synchronized void addTool(ToolDescriptor descriptor)
	{
		Class c = descriptor.getDescribedClass();

		if (DeprecatedToolHandler.class.isAssignableFrom(c))
		{
			try
			{
				DeprecatedToolHandler.register((DeprecatedToolHandler)c.newInstance());
			}
			catch (Exception e)
			{
				com.ellelia.util.AppLogger.logException(e);
			}
			return;
		}
		descriptors.add(descriptor);
	}

	public synchronized void removeTool(ToolDescriptor descriptor)
	{
		descriptors.remove(descriptor);
	}

	public Set getToolDescriptorSet()
	{
		return descriptors;
	}

	public synchronized Iterator getToolDescriptors()
	{
		return new Vector(descriptors).iterator();
	}

	/**
	 * Answers the descriptor registered for the tool class, or null.
	 */
	public synchronized ToolDescriptor getToolDescriptor(Class toolClass)
	{
		for (Iterator it = descriptors.iterator(); it.hasNext();)
		{
			ToolDescriptor d = (ToolDescriptor)it.next();

			if (d.getDescribedClass() == toolClass)
				return d;
		}
		return null;
	}

	/**
	 * Answers the tool manager of the application, the one created last.
	 */
	public static ToolManager getCurrent()
	{
		return current;
	}

	static ToolDescriptor findDescriptor(Class toolClass)
	{
		ToolManager manager = current;

		return manager == null ? null : manager.getToolDescriptor(toolClass);
	}

	public boolean canCreateToolFrom(Object obj)
	{
		return obj instanceof ToolDescriptor || obj instanceof Tool;
	}

	/**
	 * Answers a new tool for a descriptor, the tool itself for a tool, else null.
	 */
	public Tool createTool(Object obj)
	{
		if (obj instanceof ToolDescriptor)
			return ((ToolDescriptor)obj).createTool();
		if (obj instanceof Tool)
			return (Tool)obj;
		return null;
	}
}
