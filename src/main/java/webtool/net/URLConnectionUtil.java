package webtool.net;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;

import java.io.IOException;
import java.net.URL;

/**
 * Opens connections for the tools, through the proxy and URL encoding the preferences set.
 */
public class URLConnectionUtil
{
	private URLConnectionUtil()
	{
	}

	/**
	 * Opens a connection handle for the URL.
	 */
	public static URLConnectionHandle createURLConnectionHandle(URL url)
		throws IOException
	{
		return URLUtil.openConnection(url);
	}
}
