package com.ellelia.tool;

import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Reads a URLs file: a text file (ending in .urls) that lists one URL a line.
 */
public class URLFileLoader
{
	private static final String NL_EXTENSION = ".urls";
	private static final String NL_FILE = "file:";
	private static final String NL_HTTP = "http://";
	private static final String NL_HTTP_NO_HOST = "http:/";

	private URLFileLoader()
	{
	}

	public static boolean isURLsFile(String location)
	{
		return location != null && location.trim().toLowerCase().endsWith(NL_EXTENSION);
	}

	/**
	 * Answers the URLs the file lists (blank lines and lines starting with # are skipped, as are
	 * lines that are no URL), or null if the file cannot be read.
	 */
	public static Vector getUrlUsables(String location)
	{
		File file = toFile(location.trim());
		Vector ret = new Vector();

		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					try
					{
						ret.addElement(new URLUsable(new URL(line)));
					}
					catch (MalformedURLException e)
					{
						continue;
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
			return null;
		}
		return ret;
	}

	private static File toFile(String location)
	{
		if (location.startsWith(NL_HTTP))
			location = location.substring(NL_HTTP.length());
		// A plain absolute path with "http://" before it comes back from URL without the empty host.
		else if (location.startsWith(NL_HTTP_NO_HOST))
			location = location.substring(NL_HTTP_NO_HOST.length() - 1);
		if (location.startsWith(NL_FILE))
		{
			try
			{
				return new File(new URL(location).getPath());
			}
			catch (MalformedURLException e)
			{
				location = location.substring(NL_FILE.length());
			}
		}
		return new File(location);
	}
}
