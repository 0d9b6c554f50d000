package webtool.site;

import com.ellelia.net.URLConnectionHandle;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

/** Finds the name of a directory's default page among the default names of the site's source. */
public class DefaultPageFinder
{
	private static final String NL_SEPARATORS = ",; ";

	private boolean unknownName;

	/** Returns the first default name that exists in the directory, or null when none is found. */
	public String findDefaultPage(WebDirectory dir) throws InterruptedException
	{
		unknownName = false;
		Location source = dir.getSource();
		if (source == null || source.getHTTPDefault() == null)
			return null;
		StringTokenizer names = new StringTokenizer(source.getHTTPDefault(), NL_SEPARATORS);
		while (names.hasMoreTokens())
		{
			String name = names.nextToken();
			if (Thread.interrupted())
				throw new InterruptedException();
			File d = source.isLocal() && source.getLocalDirectory() != null
				? new File(source.getLocalDirectory(), dir.getRelativePath(source, File.separatorChar)) : null;
			if (d != null && d.isDirectory())
			{
				if (new File(d, name).exists())
					return name;
			}
			else if (source.hasHTTPConnection() && exists(dir, name))
				return name;
		}
		// The server answered for none of the names: the page behind the directory URL has a name
		// that can't be told.
		unknownName = source.hasHTTPConnection();
		return null;
	}

	private boolean exists(WebDirectory dir, String name) throws InterruptedException
	{
		URLConnectionHandle handle = null;
		try
		{
			URL url = new URL(new URL(dir.getURL()), name);
			handle = dir.getSite().openURL(url);
			return handle.getResponseCode() == HttpURLConnection.HTTP_OK;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (handle != null)
				handle.disconnect();
		}
	}

	/** Returns true when the last search found no name although the directory is served. */
	public boolean hasUnknownName()
	{
		return unknownName;
	}
}
