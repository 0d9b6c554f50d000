/*
 * Gives report elements a fixed name and string attributes kept in a synchronized Hashtable.
 */
package com.ellelia.reporting;

import java.util.Hashtable;

/**
 * A named part of a report (group, test or message) with its attributes.
 */
public abstract class ReportElement implements AttributeHandler
{
	private final String name;
	private final Hashtable attributes = new Hashtable();

	protected ReportElement(String name)
	{
		// A null name becomes "", so getName never returns null.
		this.name = name == null ? "" : name;
	}

	public String getName()
	{
		return name;
	}

	public void setAttribute(String key, String value)
	{
		// Hashtable refuses null values, so null instead removes the attribute; getAttribute then
		// returns null.
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public void setAttribute(String key, int value)
	{
		setAttribute(key, String.valueOf(value));
	}

	public void setAttribute(String key, long value)
	{
		setAttribute(key, String.valueOf(value));
	}

	public String getAttribute(String key)
	{
		return (String)attributes.get(key);
	}
}
