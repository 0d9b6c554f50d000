/*
 * Keeps an extension's name, class name and string settings, and writes and reads them through the
 * serialization streams as version 1. Two configurations are equal when their classes, names and
 * class names match, and attemptSet copies settings only between equal ones. readFrom builds the
 * concrete subclass named in the stream by reflection, then fills its fields in the same order
 * writeOn wrote them, so each subclass needs an accessible no-argument constructor.
 */
package com.ellelia.scripting;

import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.TreeMap;

/**
 * The settings of an extension written by the user: its name, its class and its named values.
 */
public abstract class AbstractCustomConfiguration
{
	/**
	 * Highest format readFrom accepts; writeOn always writes this one.
	 */
	private static final int VERSION = 1;

	private String name;
	private String className;
	/**
	 * Sorted by key; a null key fails in put, since TreeMap uses natural ordering.
	 */
	private final TreeMap<String, String> values = new TreeMap<String, String>();

	/**
	 * Used by readFrom through reflection; all fields stay null until the stream fills them.
	 */
	protected AbstractCustomConfiguration()
	{
	}

	protected AbstractCustomConfiguration(String name, String className)
	{
		this.name = name;
		this.className = className;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	public String getValue(String key)
	{
		return values.get(key);
	}

	public void setValue(String key, String value)
	{
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	/**
	 * Answers whether the extension class is named.
	 */
	public boolean isReady()
	{
		return className != null && className.length() > 0;
	}

	/**
	 * Takes the values of the other configuration if it is for the same extension.
	 */
	public void attemptSet(AbstractCustomConfiguration other)
	{
		if (equals(other))
		{
			// Clearing first drops keys the other configuration lacks, so the result is an exact
			// copy of its values.
			values.clear();
			values.putAll(other.values);
		}
	}

	public boolean equals(Object obj)
	{
		// Classes must match exactly, so a subclass instance never equals an instance of its
		// parent class.
		if (obj == null || obj.getClass() != getClass())
			return false;
		AbstractCustomConfiguration other = (AbstractCustomConfiguration)obj;
		return same(name, other.name) && same(className, other.className);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		// Only className is hashed; equal objects share it, which keeps this consistent with
		// equals.
		return className == null ? 0 : className.hashCode();
	}

	public String toString()
	{
		// Answers null when no name is set.
		return name;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		out.writeByteVersion(VERSION);
		out.writeUTF(name, "name", null);
		out.writeUTF(className, "className", null);
		SerializationUtil.writeUTFStringStringMap(out, values, "values", "key", "value");
		out.endClass();
	}

	public static AbstractCustomConfiguration readFrom(SerializationInput in, Branch parent)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		String type = in.readClassName();
		AbstractCustomConfiguration config;

		try
		{
			// Class.newInstance needs an accessible no-argument constructor; a protected one ends
			// up as a WrappedIOException.
			config = (AbstractCustomConfiguration)Class.forName(type).newInstance();
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		// Hands the new object to the stream before its own fields are read.
		DeserializationUtil.createdObject(in, config);
		int version = in.readByteVersion();
		// Rejects 0 and anything above VERSION, e.g. a stream with version 2 throws
		// UnsupportedVersion.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		config.name = in.readUTF("name", (String)null);
		config.className = in.readUTF("className", (String)null);
		SerializationUtil.readUTFStringStringMap(in, "values", "key", "value", config.values);
		in.endClass();

		return config;
	}
}
