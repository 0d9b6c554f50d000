package com.ellelia.tool;

import com.ellelia.file.ClassDescriptor;
import com.ellelia.util.AppLogger;

/**
 * Describes a kind of tool registered from the start-up configuration: its class, its name and
 * where it may appear; as a class descriptor it creates its tool.
 */
public class ToolDescriptor extends ClassDescriptor
{
	private final String description;
	private final Class describedClass;
	private final int toolBarConstraints;
	private final boolean defaultToolBar;
	private final boolean preferredTool;
	private final boolean preferredOutput;
	private final String featureSet;

	/**
	 * @param toolBarConstraints 0 allows no tool bar button, 1 one button, 2 several buttons
	 */
	public ToolDescriptor(String description, Class describedClass, int toolBarConstraints, boolean defaultToolBar,
						  boolean preferredTool, boolean preferredOutput, String featureSet)
	{
		super(description, describedClass);
		this.description = description;
		this.describedClass = describedClass;
		this.toolBarConstraints = toolBarConstraints;
		this.defaultToolBar = defaultToolBar;
		this.preferredTool = preferredTool;
		this.preferredOutput = preferredOutput;
		this.featureSet = featureSet;
	}

	public Class getDescribedClass()
	{
		return describedClass;
	}

	public int getToolBarConstraints()
	{
		return toolBarConstraints;
	}

	public boolean isPreferredTool()
	{
		return preferredTool;
	}

	/**
	 * Creates a new tool of the described class, named by this descriptor unless the tool names
	 * itself; answers null if the class cannot be instantiated.
	 */
	public Tool createTool()
	{
		try
		{
			Tool tool = (Tool)describedClass.newInstance();

			if (tool.getName() == null)
				tool.setName(description);
			tool.setDescriptor(this);
			return tool;
		}
		catch (InstantiationException e)
		{
			AppLogger.logException(e);
		}
		catch (IllegalAccessException e)
		{
			AppLogger.logException(e);
		}
		return null;
	}

	public Object createObject()
	{
		return createTool();
	}

	/**
	 * Answers whether a tool of the described class accepts the input.
	 */
	public boolean canAccept(ToolUsable input)
	{
		Tool tool = createTool();

		return tool != null && tool.accepts(input);
	}

	public String toString()
	{
		return description != null ? description : describedClass.getName();
	}
}
