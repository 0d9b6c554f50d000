/*
 * Holds one test finding whose resource, line, severity and category are fixed at creation, with
 * its message text kept as the element name, plus a changeable table of string properties.
 */
package com.ellelia.reporting;

import java.util.Hashtable;

/**
 * One finding reported by a test: where it is, what it says, how severe it is.
 */
public class TestMessage extends ReportElement
{
	private final String resource;
	private final int line;
	private final int severity;
	private final String category;
	private final Hashtable properties = new Hashtable();

	public TestMessage(String resource, int line, String message, int severity, String category)
	{
		super(message);
		this.resource = resource;
		// Zero when the shorter Test.beginMessage overload is used.
		this.line = line;
		// Test.hasErrors treats any value above 0 as an error.
		this.severity = severity;
		this.category = category;
	}

	public String getMessage()
	{
		return getName();
	}

	public String getResource()
	{
		return resource;
	}

	public int getLine()
	{
		return line;
	}

	public int getSeverity()
	{
		return severity;
	}

	public String getCategory()
	{
		return category;
	}

	public void setProperty(String key, String value)
	{
		// A null value removes the key, because Hashtable rejects null values.
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public String getProperty(String key)
	{
		return (String)properties.get(key);
	}
}
