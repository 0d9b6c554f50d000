package webtool.site;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.net.TelnetConnection;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;
import com.ellelia.net.URLUtil;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.RestrictedURLException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.browser.BrowserContainer;
import webtool.project.WebProject;

/** Helpers for URLs of sites and for opening connections with a loader's cookies, headers and passwords. */
public class SiteUtil
{
	private static final String NL_URL_LOGGING = "URLLogging";
	private static final String NL_HTTP = "http://";
	private static final String NL_PROTOCOL = "://";
	private static final String NL_LOCALHOST = "localhost";
	private static final String NL_LOOPBACK = "127.0.0.1";
	private static final String NL_LOCATION = "Location";
	private static final String NL_POST = "POST";
	private static final String NL_CONTENT_TYPE = "Content-Type";
	private static final String NL_FORM = "application/x-www-form-urlencoded";
	private static final String NL_ISO_8859_1 = "ISO-8859-1";
	private static final String NL_LOADED_ITEM = "BWITEM";
	private static final int MAX_REDIRECTS = 20;
	private static final String NL_ROBOTS = "/robots.txt";
	private static final String NL_USER_AGENT = "User-agent";
	private static final String NL_DISALLOW = "Disallow";

	/** Scripts called with the URL (and posted data) of each connection a tool opens. */
	public static DefaultHook urlLoggingHook = new DefaultHook(NL_URL_LOGGING);

	private static URLOpener urlOpenerOverride;

	/** Makes every connection go through this opener instead of the network (null restores the network). */
	public static void setURLOpenerOverride(URLOpener opener)
	{
		urlOpenerOverride = opener;
	}

	//--- URLs

	/** Returns where the arguments of a URL start ('?'), or -1. */
	public static int findURLArguments(String url)
	{
		return url == null ? -1 : url.indexOf('?');
	}

	/** As findURLArguments(String), for a file part taken from the URL. */
	public static int findURLArguments(String url, String file)
	{
		return findURLArguments(file);
	}

	/** As findURLArguments(String), for a link found on a page. */
	public static int findURLArguments(WebItem base, String url)
	{
		return findURLArguments(url);
	}

	/** Removes path parameters (from ';' up to the next '/' or '?') from each segment, keeping the query. */
	public static String stripParms(String href)
	{
		int q = href.indexOf('?');
		String path = q < 0 ? href : href.substring(0, q);
		if (path.indexOf(';') < 0)
			return href;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < path.length())
		{
			char c = path.charAt(i);
			if (c == ';')
			{
				int slash = path.indexOf('/', i);
				if (slash < 0)
					break;
				i = slash;
				continue;
			}
			sb.append(c);
			i++;
		}
		if (q >= 0)
			sb.append(href.substring(q));
		return sb.toString();
	}

	/** Puts http:// before a URL without a protocol; a URL starting with "//" only lacks the scheme. */
	public static String addProtocolIfNecessary(String url)
	{
		if (url == null)
			return null;
		url = url.trim();
		if (url.indexOf(NL_PROTOCOL) >= 0)
			return url;
		return url.startsWith("//") ? NL_HTTP + url.substring(2) : NL_HTTP + url;
	}

	/** Returns the protocol, host and port of a URL, ending with '/'; the prefix every URL of the server starts with. */
	public static String getURLDomain(String url)
	{
		int p = url.indexOf(NL_PROTOCOL);
		if (p < 0)
			return url;
		int slash = url.indexOf('/', p + NL_PROTOCOL.length());
		return slash < 0 ? url + "/" : url.substring(0, slash + 1);
	}

	/** Returns the URL of the referenced item, of the referenced file, or of its displayed name. */
	public static URL getURL(WebItemReference ref) throws MalformedURLException
	{
		if (ref instanceof FileReference)
			return FileUtil.toURL(((FileReference)ref).getFile());
		WebItem item = ref.getWebItem();
		return new URL(item == null ? ref.displayString() : item.getURL());
	}

	/** Returns the URL an object stands for: an item's URL, a URL, or its text. */
	public static String getURLString(Object obj)
	{
		if (obj instanceof WebItemReference)
		{
			WebItem item = ((WebItemReference)obj).getWebItem();
			return item == null ? ((WebItemReference)obj).displayString() : item.getURL();
		}
		if (obj instanceof ToolUsable && ((ToolUsable)obj).getSpecific() instanceof WebItem)
			return ((WebItem)((ToolUsable)obj).getSpecific()).getURL();
		if (obj instanceof URLUsable)
			return ((URLUsable)obj).getURL();
		return obj == null ? null : obj.toString();
	}

	/** Posted bytes as text, one byte to a character. */
	public static String getPostString(byte[] post)
	{
		if (post == null)
			return null;
		try
		{
			return new String(post, NL_ISO_8859_1);
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(post);
		}
	}

	/** Returns the full name of this machine, or "localhost" when it can't be found. */
	public static String getLocalHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (UnknownHostException e)
		{
			return NL_LOCALHOST;
		}
	}

	/** Puts this machine's name in place of localhost, so that other machines can use the URL. */
	public static String convertLocalHostIfPossible(String url)
	{
		try
		{
			URL u = new URL(url);
			String host = u.getHost();
			if (!host.equalsIgnoreCase(NL_LOCALHOST) && !host.equals(NL_LOOPBACK))
				return url;
			String name = getLocalHostName();
			if (name.equalsIgnoreCase(NL_LOCALHOST))
				return url;
			return new URL(u.getProtocol(), name, u.getPort(), u.getFile()).toString();
		}
		catch (MalformedURLException e)
		{
			return url;
		}
	}

	/** Keeps the user and password written in a tool input's URL (user:password@host) with the project. */
	public static void storePasswordIfNecessary(ToolUsable input)
	{
		if (!(input instanceof URLUsable))
			return;
		URL url = ((URLUsable)input).getTheURL();
		String info = url == null ? null : url.getUserInfo();
		if (info == null)
			return;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebProject project = app == null ? null : app.getProject();
		if (project == null)
			return;
		int colon = info.indexOf(':');
		String user = colon < 0 ? info : info.substring(0, colon);
		String password = colon < 0 ? "" : info.substring(colon + 1);
		if (project.getPassword(null, url, false, false) == null)
			project.addPassword(new RealmPassword(null, user, password, url, false, false));
	}

	/** Returns true when the URL only moves to an anchor (#name) of the page the window holds. */
	public static boolean isAnchorInLoadedPage(BrowserContainer container, String url)
	{
		int hash = url.indexOf('#');
		Object item = container == null ? null : container.getData(NL_LOADED_ITEM);
		if (hash < 0 || !(item instanceof WebItem))
			return false;
		String loaded = ((WebItem)item).getURL();
		if (loaded == null)
			return false;
		int loadedHash = loaded.indexOf('#');
		if (loadedHash >= 0)
			loaded = loaded.substring(0, loadedHash);
		return loaded.equals(url.substring(0, hash));
	}

	/** Hands the URL to the URL logging scripts. */
	public static void logConnection(Object source, URL url, URLConnectionHandle handle, byte[] post)
	{
		if (urlLoggingHook.isEmpty())
			return;
		ScriptingContext context = source instanceof ScriptingContext ? (ScriptingContext)source : App.getAppContext();
		try
		{
			urlLoggingHook.invoke(new Object[] { url.toString(), getPostString(post) }, context);
		}
		catch (UserMethodException e)
		{
			e.showMessage(NL_URL_LOGGING + "  ", 0);
		}
	}

	//--- connections

	/** The Disallow paths of the robots.txt of each server read so far, by server, with their %XX escapes undone. */
	private static Hashtable<String, Vector<String>> robots = new Hashtable<String, Vector<String>>();

	/** Answers whether the server's robots.txt forbids robots (User-agent *) the URL's path. */
	public static boolean isForbiddenByRobots(URL url)
	{
		String server = url.getProtocol() + NL_PROTOCOL + url.getAuthority();
		Vector<String> disallowed = robots.get(server);
		if (disallowed == null)
		{
			disallowed = new Vector<String>();
			try
			{
				URLConnectionHandle handle = URLUtil.openConnection(new URL(server + NL_ROBOTS));
				try
				{
					if (handle.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						BufferedReader in = new BufferedReader(new InputStreamReader(handle.getInputStream(), NL_ISO_8859_1));
						boolean all = false;
						boolean agents = false;
						for (String line = in.readLine(); line != null; line = in.readLine())
						{
							String rule = line.replaceAll("#.*", "");
							int colon = rule.indexOf(':');
							if (colon < 0)
								continue;
							String field = rule.substring(0, colon).trim();
							String value = rule.substring(colon + 1).trim();
							if (field.equalsIgnoreCase(NL_USER_AGENT))
							{
								all = (agents && all) || value.equals("*");
								agents = true;
							}
							else
							{
								agents = false;
								if (all && field.equalsIgnoreCase(NL_DISALLOW) && value.length() > 0)
									disallowed.add(URLUtil.decode(value, "UTF-8", false));
							}
						}
					}
				}
				finally
				{
					handle.disconnect();
				}
			}
			catch (IOException e)
			{
				// no robots.txt to read: nothing is forbidden
			}
			robots.put(server, disallowed);
		}
		String path = url.getFile().length() == 0 ? "/" : URLUtil.decode(url.getFile(), "UTF-8", false);
		for (int i = 0; i < disallowed.size(); i++)
		{
			if (path.startsWith(disallowed.elementAt(i)))
				return true;
		}
		return false;
	}

	public static URLConnectionHandle openConnection(URL url) throws IOException, InterruptedException
	{
		return openConnection(null, null, url, null);
	}

	public static URLConnectionHandle openConnection(URLOpener opener, PasswordProvider provider, URL url)
		throws IOException, InterruptedException
	{
		return openConnection(opener, provider, url, null);
	}

	/** Opens a URL with the opener's headers and cookies, answering password challenges from the provider. */
	public static URLConnectionHandle openConnection(URLOpener opener, PasswordProvider provider, URL url, Hashtable props)
		throws IOException, InterruptedException
	{
		URLOpener override = urlOpenerOverride;
		if (override != null && override != opener)
			return override.openConnection(url, props);
		return connect(opener, provider, url, null, props);
	}

	public static URLConnectionHandle openPostConnection(URLOpener opener, PasswordProvider provider, URL url, byte[] data)
		throws IOException, InterruptedException
	{
		return openPostConnection(opener, provider, url, data, null);
	}

	public static URLConnectionHandle openPostConnection(URLOpener opener, PasswordProvider provider, URL url,
		byte[] data, Hashtable props) throws IOException, InterruptedException
	{
		URLOpener override = urlOpenerOverride;
		if (override != null && override != opener)
			return override.openPostConnection(url, data, props);
		return connect(opener, provider, url, data, props);
	}

	/** Opens the URL itself, following redirects up to a limit; count redirects were followed already. */
	public static URLConnectionHandle openConnectionThroughRedirect(URLOpener opener, URL url, Hashtable props, int count)
		throws IOException, InterruptedException
	{
		URLConnectionHandle handle = connect(opener, null, url, null, props, false);
		while (handle.isHTTP())
		{
			int code = handle.getResponseCode();
			if (code < 300 || code > 399)
				break;
			String location = handle.getHeaderField(NL_LOCATION);
			if (location == null || ++count > MAX_REDIRECTS)
				break;
			handle.disconnect();
			url = new URL(url, location);
			handle = connect(opener, null, url, null, props, false);
		}
		return handle;
	}

	/** Runs the thread that opens a connection, waiting at most the connection timeout for it. */
	public static void openConnection(URL url, URLConnectionThread thread) throws IOException, InterruptedException
	{
		thread.setDaemon(true);
		thread.start();
		int timeout = TelnetConnection.defaultTimeout;
		thread.join(timeout < 0 ? 0 : timeout);
		if (thread.isAlive())
		{
			thread.interrupt();
			throw new InterruptedIOException(url.toString());
		}
	}

	private static URLConnectionHandle connect(URLOpener opener, PasswordProvider provider, URL url, byte[] post,
		Hashtable props) throws IOException, InterruptedException
	{
		boolean follow = !(opener instanceof HttpLoader)
			|| opener instanceof DefaultHttpLoader && ((DefaultHttpLoader)opener).getFollowRedirects();
		return connect(opener, provider, url, post, props, follow);
	}

	private static URLConnectionHandle connect(URLOpener opener, PasswordProvider provider, URL url, byte[] post,
		Hashtable props, boolean followRedirects) throws IOException, InterruptedException
	{
		if (Thread.interrupted())
			throw new InterruptedException();
		if (opener != null && opener.isRestricted(url))
			throw new RestrictedURLException(url.toString());
		URLConnectionHandle handle = URLUtil.openConnection(url);
		URLConnection conn = handle.getConnection();
		if (conn instanceof HttpURLConnection)
			((HttpURLConnection)conn).setInstanceFollowRedirects(followRedirects);
		if (opener != null)
			opener.setRequestProperties(handle, props);
		else if (props != null)
		{
			for (Enumeration e = props.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				handle.setRequestProperty(key.toString(), props.get(key).toString());
			}
		}
		if (post != null)
		{
			handle.setRequestMethod(NL_POST);
			if (props == null || props.get(NL_CONTENT_TYPE) == null)
				handle.setRequestProperty(NL_CONTENT_TYPE, NL_FORM);
		}
		if (provider != null || opener != null)
			handle = RealmPasswordAuthenticator.authenticate(opener, provider, handle, url, post, props);
		else if (post != null)
			writePost(handle, post);
		if (opener != null)
			opener.addCookies(handle);
		logConnection(opener, url, handle, post);
		return handle;
	}

	private static void writePost(URLConnectionHandle handle, byte[] post) throws IOException
	{
		handle.setDoOutput(true);
		OutputStream out = handle.getOutputStream();
		try
		{
			out.write(post);
		}
		finally
		{
			out.close();
		}
	}
}
