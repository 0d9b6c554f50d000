package com.ellelia.tool;

import com.ellelia.file.FileUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Makes items from what the user typed.
 */
public class UsableUtil
{
	private UsableUtil()
	{
	}

	/**
	 * Answers an item for the text: the batch of the URLs that a URLs file lists, the file it names
	 * if that exists (a directory as the batch of what it holds), else the URL it is, else null.
	 */
	public static Usable createUsable(String text)
	{
		if (text == null || text.trim().length() == 0)
			return null;
		text = text.trim();
		if (URLFileLoader.isURLsFile(text))
		{
			Vector urls = URLFileLoader.getUrlUsables(text);
			return urls == null ? null : new AssortedBatch(urls.toArray());
		}
		File file = new File(text);
		if (file.exists())
			return file.isDirectory() ? new DirCache(file) : new FileUsable(file);
		try
		{
			URL url = new URL(text);

			if ("file".equals(url.getProtocol()))
			{
				File f = FileUtil.getFile(url);
				return f.isDirectory() ? new DirCache(f) : f.exists() ? new FileUsable(f) : null;
			}
			return new URLUsable(url);
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}
}
