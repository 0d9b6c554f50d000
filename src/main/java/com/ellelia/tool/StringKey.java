package com.ellelia.tool;

import java.io.File;

/**
 * An action key given by a word: it accepts that word, and files with that extension.
 */
public class StringKey implements ActionKey
{
	private final String key;

	public StringKey(String key)
	{
		this.key = key;
	}

	public boolean accepts(Object obj)
	{
		if (obj instanceof File)
		{
			String name = ((File)obj).getName();
			int dot = name.lastIndexOf('.');
			return dot > 0 && name.substring(dot + 1).equalsIgnoreCase(key);
		}
		return obj != null && key.equals(obj.toString());
	}

	public String getName()
	{
		return key;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof StringKey && key.equals(((StringKey)obj).key);
	}

	public int hashCode()
	{
		return key.hashCode();
	}

	public String toString()
	{
		return key;
	}
}
