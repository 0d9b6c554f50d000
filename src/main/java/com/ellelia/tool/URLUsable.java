package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.net.URL;

/**
 * A URL a tool runs on.
 */
public class URLUsable extends DefaultToolUsable
{
	protected URL url;

	public URLUsable(URL url)
	{
		this.url = url;
	}

	public URL getTheURL()
	{
		return url;
	}

	public String getURL()
	{
		return url.toString();
	}

	public Object getSpecific()
	{
		return url;
	}

	/**
	 * Answers the URL for 'U' or 'u'.
	 */
	public String getKeyValue(char key)
	{
		switch (key)
		{
			case 'U':
			case 'u':
				return getURL();
			default:
				return super.getKeyValue(key);
		}
	}

	public String toString()
	{
		return getURL();
	}

	/**
	 * Reads the URL written by writeExternal.
	 */
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		String spec = in.readString("url");

		url = spec == null ? null : new URL(spec);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeString(url == null ? null : url.toString(), "url");
	}

	/**
	 * Two usables are equal when they stand for the same URL.
	 */
	public boolean equals(Object other)
	{
		return other instanceof URLUsable && String.valueOf(url).equals(String.valueOf(((URLUsable)other).url));
	}

	public int hashCode()
	{
		return String.valueOf(url).hashCode();
	}
}
