package com.ellelia.tool;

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
}
