package com.ellelia.tool;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data source values a run read in its current row, by column, in the order they were read.
 */
public class DataRetrievedRow
{
	private final Map values = new LinkedHashMap();

	void put(String column, String value)
	{
		values.put(column, value);
	}

	public String getValue(String column)
	{
		return (String)values.get(column);
	}

	/**
	 * Answers the values joined by '_', with the characters file names cannot hold replaced by
	 * '_', for naming files per row; empty when nothing was read.
	 */
	public String getFileString()
	{
		StringBuffer buf = new StringBuffer();

		for (Iterator it = values.values().iterator(); it.hasNext();)
		{
			String v = String.valueOf(it.next());
			if (buf.length() > 0)
				buf.append('_');
			for (int i = 0; i < v.length(); i++)
			{
				char c = v.charAt(i);
				buf.append(Character.isLetterOrDigit(c) || c == '-' || c == '.' ? c : '_');
			}
		}
		return buf.toString();
	}
}
