package com.ellelia.tool;

import com.ellelia.util.SerializationInput;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads a tool saved under a class name that no longer exists into the tool that replaces it.
 */
public abstract class DeprecatedToolHandler
{
	private static final Hashtable handlers = new Hashtable();

	protected Tool tool;

	/**
	 * Answers the class name the tool was saved under.
	 */
	public abstract String getToolClassName();

	protected abstract Tool createTool();

	/**
	 * Reads the saved settings into the tool made by createTool.
	 */
	public abstract void readExternal(SerializationInput input) throws IOException, ClassNotFoundException;

	public static void register(DeprecatedToolHandler handler)
	{
		handlers.put(handler.getToolClassName(), handler.getClass());
	}

	/**
	 * Answers a new handler for the saved class name, or null if none is registered.
	 */
	public static DeprecatedToolHandler getHandler(String className)
	{
		Class c = className == null ? null : (Class)handlers.get(className);

		if (c == null)
			return null;
		try
		{
			return (DeprecatedToolHandler)c.newInstance();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
