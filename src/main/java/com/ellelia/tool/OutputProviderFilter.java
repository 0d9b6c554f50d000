package com.ellelia.tool;

import java.util.Vector;

/**
 * Limits the tools that may be chained to an output to some classes.
 */
public class OutputProviderFilter
{
	private final Vector validClasses = new Vector();
	private final Vector validClassNames = new Vector();

	public void addValidClass(Class c)
	{
		validClasses.addElement(c);
	}

	/**
	 * Adds a class by name, for classes that may not be there.
	 */
	public void addValidClassName(String className)
	{
		validClassNames.addElement(className);
	}

	/**
	 * Answers whether the described tool is of one of the valid classes.
	 */
	public boolean allowsOutput(ToolDescriptor td)
	{
		Class c = td.getDescribedClass();

		if (validClassNames.contains(c.getName()))
			return true;
		for (int i = 0; i < validClasses.size(); i++)
		{
			if (((Class)validClasses.elementAt(i)).isAssignableFrom(c))
				return true;
		}
		return false;
	}
}
