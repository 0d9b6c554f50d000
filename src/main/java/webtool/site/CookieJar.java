/*
 * Keeps the cookies set by a server in a synchronized vector. addCookies scans a response for
 * Set-Cookie headers and passes each parsed cookie to addCookie, which adds, replaces or deletes a
 * stored cookie. applyCookies and getApplicableCookies filter the stored cookies by expiry, secure
 * flag, domain and path for a request URL. Deleted cookies are reported to scripts through a hook.
 * writeOn and readFrom store the jar with a version number.
 */
package webtool.site;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.net.Cookie;
import com.ellelia.net.CookieMuncher;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/** The cookies a site's server has set, sent back with each request they apply to. */
public class CookieJar
{
	private static final int VERSION = 1;
	private static final String NL_SET_COOKIE = "Set-Cookie";
	private static final String NL_COOKIE = "Cookie";
	private static final String NL_HTTPS = "https";
	private static final String NL_COOKIE_DELETED = "CookieDeleted";
	private static final String NL_SEPARATOR = "; ";

	/** Scripts called with the name, value and URL of each cookie the server deletes. */
	public static DefaultHook cookieDeletedHook = new DefaultHook(NL_COOKIE_DELETED);

	/**
	 * Null while the jar is empty, including after clearAllCookies or after reading an empty list;
	 * getCookies returns this live vector.
	 */
	private Vector<Cookie> cookies;

	public CookieJar()
	{
	}

	public synchronized Vector<Cookie> getCookies()
	{
		return cookies;
	}

	public synchronized void setCookies(Vector<Cookie> cookies)
	{
		this.cookies = cookies;
	}

	public synchronized boolean hasCookies()
	{
		return cookies != null && cookies.size() > 0;
	}

	public synchronized int size()
	{
		return cookies == null ? 0 : cookies.size();
	}

	public synchronized void clearAllCookies()
	{
		cookies = null;
	}

	public void addCookie(Cookie yum)
	{
		addCookie(yum, null, null);
	}

	/** Stores the cookie in place of one with the same name, domain and path; an expired cookie deletes that one. */
	public void addCookie(Cookie yum, String url, ScriptingContext context)
	{
		// Captured under the lock; the hook runs after the lock is released, so scripts never run
		// while the jar is locked.
		Cookie deleted = null;
		synchronized (this)
		{
			if (cookies == null)
				cookies = new Vector<Cookie>();
			int at = -1;
			// Matches on name, domain and path, ignoring case; a null value matches only null. The
			// loop stops at the first match.
			for (int i = 0; i < cookies.size() && at < 0; i++)
				if (same(cookies.elementAt(i), yum))
					at = i;
			// An already-expired cookie with no match is simply dropped; a server sending a past
			// expiration removes the stored cookie.
			if (!isExpired(yum))
			{
				if (at >= 0)
					cookies.setElementAt(yum, at);
				else
					cookies.addElement(yum);
			}
			else if (at >= 0)
				deleted = cookies.remove(at);
		}
		if (deleted != null && !cookieDeletedHook.isEmpty())
		{
			try
			{
				// Without a given context, scripts run in the application context.
				cookieDeletedHook.invoke(new Object[] { deleted.getName(), deleted.getValue(), url },
					context != null ? context : App.getAppContext());
			}
			catch (UserMethodException e)
			{
				e.showMessage(NL_COOKIE_DELETED + "  ", 0);
			}
		}
	}

	public int addCookies(URLConnectionHandle handle)
	{
		return addCookies(handle, null);
	}

	/** Takes the cookies of a server answer; returns how many were set. */
	public int addCookies(URLConnectionHandle handle, ScriptingContext context)
	{
		URL url = handle.getURL();
		int count = 0;
		for (int n = 0; ; n++)
		{
			String value = handle.getHeaderField(n);
			String key = handle.getHeaderFieldKey(n);
			// Header index 0 can be a status line with a null key and a value, so the loop ends
			// only when both are null.
			if (value == null && key == null)
				break;
			if (key == null || !key.equalsIgnoreCase(NL_SET_COOKIE))
				continue;
			Cookie cookie = Cookie.parse(url, value);
			if (cookie != null)
			{
				addCookie(cookie, url.toString(), context);
				// Counts every parsed cookie, including ones that deleted a stored cookie or were
				// dropped as expired.
				count++;
			}
		}
		return count;
	}

	/** Puts the cookies that apply to the request's URL into its Cookie header. */
	public void applyCookies(URLConnectionHandle handle)
	{
		String header = getApplicableCookies(handle.getURL());
		if (header != null)
			handle.setRequestProperty(NL_COOKIE, header);
	}

	public void useCookies(URL url, CookieMuncher monster)
	{
		Vector<Cookie> list = applicable(url);
		for (int i = 0; i < list.size(); i++)
			monster.useCookie(list.elementAt(i));
	}

	/** Returns "name=value" pairs of the cookies for the URL, separated by "; ", or null when none apply. */
	public String getApplicableCookies(URL url)
	{
		Vector<Cookie> list = applicable(url);
		// Null rather than an empty string, so applyCookies sets no Cookie header at all.
		if (list.isEmpty())
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0)
				sb.append(NL_SEPARATOR);
			Cookie c = list.elementAt(i);
			// Two matches give, for example, "a=1; b=2".
			sb.append(c.getName()).append('=').append(c.getValue());
		}
		return sb.toString();
	}

	/**
	 * Builds a new vector under the lock, so callers can go through it without holding the lock.
	 */
	private synchronized Vector<Cookie> applicable(URL url)
	{
		Vector<Cookie> list = new Vector<Cookie>();
		if (cookies == null || url == null)
			return list;
		String host = url.getHost().toLowerCase();
		String path = url.getPath().length() == 0 ? "/" : url.getPath();
		for (int i = 0; i < cookies.size(); i++)
		{
			Cookie c = cookies.elementAt(i);
			if (isExpired(c))
				continue;
			if (c.isSecure() && !NL_HTTPS.equalsIgnoreCase(url.getProtocol()))
				continue;
			if (!domainMatches(host, c.getDomain()))
				continue;
			// Plain prefix test: a path of "/app" also matches "/application".
			if (c.getPath() != null && !path.startsWith(c.getPath()))
				continue;
			list.addElement(c);
		}
		return list;
	}

	private static boolean domainMatches(String host, String domain)
	{
		if (domain == null)
			return true;
		domain = domain.toLowerCase();
		if (domain.startsWith("."))
			domain = domain.substring(1);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	private static boolean isExpired(Cookie c)
	{
		// An expiration of 0 never expires here; other values are milliseconds compared with the
		// current time.
		return c.getExpiration() != 0 && c.getExpiration() < System.currentTimeMillis();
	}

	private static boolean same(Cookie a, Cookie b)
	{
		return equal(a.getName(), b.getName()) && equal(a.getDomain(), b.getDomain())
			&& equal(a.getPath(), b.getPath());
	}

	private static boolean equal(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	//--- serialisation

	public static CookieJar readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		CookieJar jar = new CookieJar();
		try
		{
			jar.readExternal(in);
		}
		finally
		{
			// endClass runs even when reading fails.
			in.endClass();
		}
		return jar;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		writeExternal(out);
		out.endClass();
	}

	/** Layout: version, then the count and for each cookie its name, value, domain, path, secure flag and expiration. */
	protected synchronized void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		int n = cookies == null ? 0 : cookies.size();
		out.startList("cookies", n);
		for (int i = 0; i < n; i++)
		{
			Cookie c = cookies.elementAt(i);
			out.prepareForListItem();
			out.writeUTF(c.getName(), "name");
			// Null value, domain and path are written as ""; on reading, an empty domain or path
			// becomes null again, but the value stays "".
			out.writeUTF(c.getValue() == null ? "" : c.getValue(), "value");
			out.writeUTF(c.getDomain() == null ? "" : c.getDomain(), "domain");
			out.writeUTF(c.getPath() == null ? "" : c.getPath(), "path");
			out.writeBoolean(c.isSecure(), "secure");
			out.writeLong(c.getExpiration(), "expiration");
		}
		out.endList();
	}

	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		int n = in.startList("cookies");
		// A zero count keeps the empty jar null, as elsewhere.
		cookies = n == 0 ? null : new Vector<Cookie>();
		for (int i = 0; i < n; i++)
		{
			in.prepareForListItem();
			String name = in.readUTF("name");
			String value = in.readUTF("value");
			String domain = in.readUTF("domain");
			String path = in.readUTF("path");
			boolean secure = in.readBoolean("secure");
			long expiration = in.readLong("expiration");
			cookies.addElement(new Cookie(name, value, domain.length() == 0 ? null : domain,
				path.length() == 0 ? null : path, secure, expiration));
		}
		in.endList();
	}
}
