/*
 * Opens and checks HTTP connections for web items, and leaves what happens with a response to
 * subclasses through accept, acceptRedirect and logFailure. Every request gets the user agent,
 * locale headers, an Accept-Encoding value, default and caller properties, and cookies from the
 * shared cookie jar. scan opens a connection, sorts the response by status code, collects cookies
 * from redirects and successes, and then calls the matching hook. Password requests go to an
 * optional PasswordProvider. isRestricted combines robots rules with site or project limits.
 * Static helpers work out an item's MIME type from the Content-Type header, or from its name when
 * the header is missing.
 */
package webtool.site;

import com.ellelia.api.ScriptingContext;
import com.ellelia.data.DataSourceException;
import com.ellelia.html.HTMLData;
import com.ellelia.net.Cookie;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.reporting.Test;
import com.ellelia.util.AppLogger;
import com.ellelia.util.RestrictedURLException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.ecmascript.interpret.DOMContent;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.errview.ErrorContext;
import webtool.linktool.LinkContext;
import webtool.locale.AppWebLocaleManagerProvider;
import webtool.locale.WebLocale;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.project.WebProject;

public abstract class HttpLoader
implements DOMContent, URLOpener, PasswordProvider
{
	private static final String NL_USER_AGENT = "User-Agent"; //NON NLS
	private static final String NL_LOCATION = "location"; //NON NLS
	private static final String NL_CONTENT_TYPE = "Content-Type"; //NON NLS
	private static final String NL_HTTP = "http"; //NON NLS
	private static final String NL_HTTPS = "https"; //NON NLS

	/**
	 * May be null; the password methods then fall back to creating or returning nothing.
	 */
	private PasswordProvider passwordProvider;

	/**
	 * The constructor never leaves this null, but setCookieJar can. addCookies and addMetaCookies
	 * use it without a null check.
	 */
	protected CookieJar jar;

	protected HttpLoader(final ScanningEngineUser urlSource)
	{
		this(urlSource, null);
	}

	protected HttpLoader(final ScanningEngineUser urlSource, CookieJar jar)
	{
		// The scanning user serves as the password provider, and its sites container feeds the
		// cookie jar.
		this(urlSource, (urlSource == null ? null : urlSource.getSitesContainer()), jar);
	}

	protected HttpLoader(final PasswordProvider passwordProvider,
		final WebSiteCollectionManipulator sitesContainer, CookieJar jar)
	{
		this.passwordProvider = passwordProvider;

		// With no jar given, a plain CookieJar is used when there is no sites container, otherwise
		// a MultipleCookieJar over that container.
		if (jar == null)
		{
			if (sitesContainer == null)
				jar = new CookieJar();
			else
				jar = new MultipleCookieJar(sitesContainer);
		}

		this.jar = jar;
	}

	public CookieJar getCookieJar()
	{
		return jar;
	}

	public void setCookieJar(final CookieJar jar)
	{
		this.jar = jar;
	}

	public String getAgentName()
	{
		return AppPreferenceProvider.getScanningPreferenceProvider().getAgentName();
	}

	public ECMAConfiguration getConfiguration()
	{
		WebtoolPreferences prefs = WebtoolApp.getWebtoolAppPreferences();
		return prefs == null ? null : prefs.getConfiguration();
	}

	public WebLocale getLocale()
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		// With no running application the locale is null, and setRequestProperties then sends no
		// locale headers.
		return (app == null ? null : AppWebLocaleManagerProvider.getLocaleManager().getDefaultLocaleInstance());
	}

	public void addPassword(final RealmPassword pass)
	{
		if (passwordProvider != null)
			passwordProvider.addPassword(pass);
	}

	public RealmPassword getPassword(final String realm,
		final URL url, final boolean create, final boolean ntlm)
	{
		// Without a provider, create=true gives a new RealmPassword that is not stored anywhere,
		// and create=false gives null.
		if (passwordProvider == null)
			return (create ? new RealmPassword(realm, url, ntlm) : null);
		else
			return passwordProvider.getPassword(realm, url, create, ntlm);
	}

	public List<RealmPassword> getPasswords()
	{
		return (passwordProvider == null ? null : passwordProvider.getPasswords());
	}

	public void addCookies(final URLConnectionHandle con)
	{
		ScriptingContext context = null;
		// A subclass that is also a ScriptingContext passes itself, so the jar can use that
		// context when it takes in the response's cookies.
		if (this instanceof ScriptingContext)
			context = (ScriptingContext)this;

		// A nonzero result from the jar calls the cookiesWereModified hook, which does nothing
		// unless a subclass overrides it.
		if (jar.addCookies(con, context) != 0)
			cookiesWereModified();
	}

	protected void cookiesWereModified() {}

	protected Hashtable getDefaultRequestProperties()
	{
		return WebtoolApp.getWebtoolApp().getWebtoolPreferences().getDefaultRequestProperties();
	}

	public void setRequestProperties(final URLConnectionHandle con)
	{
		setRequestProperties(con, null);
	}

	/**
	 * Null keys and null values in either table are skipped, and both are sent as their toString()
	 * text.
	 */
	public void setRequestProperties(final URLConnectionHandle con, final Hashtable props)
	{
		String agentName = this.getAgentName();
		if (agentName != null)
			con.setRequestProperty(NL_USER_AGENT, agentName);

		WebLocale locale = getLocale();
		if (locale != null)
			locale.setRequestProperty(con);

		con.setRequestProperty("Accept-Encoding", "gzip, deflate"); //NON NLS

		// default properties first, then the caller's
		for (int i = 0; i < 2; i++)
		{
			Hashtable h = (i == 0 ? getDefaultRequestProperties() : props);
			if (h == null)
				continue;
			for (Enumeration enumr = h.keys(); enumr.hasMoreElements();)
			{
				Object key = enumr.nextElement();
				if (key == null)
					continue;
				Object value = h.get(key);
				if (value != null)
					con.setRequestProperty(key.toString(), value.toString());
			}
		}

		// cookies go back only to sites whose location passes them
		WebProject proj = WebtoolApp.getWebtoolApp().getProject();
		// Cookies are sent when no project is open or no site matches the URL, and when a site
		// does match, only if its source allows cookies to be passed.
		WebSite site = proj == null ? null : proj.lookup(con.getURL());
		if (jar != null && (site == null || site.getSource().getPassCookies()))
			jar.applyCookies(con);
	}

	protected URLConnectionHandle createConnection(final URLOpener opener,
		final PasswordProvider provider, final URL url, final Hashtable props)
		throws IOException, InterruptedException
	{
		// Subclasses override this to change how GET connections open. The default opens through
		// SiteUtil with this loader as both opener and password provider.
		return SiteUtil.openConnection(this, this, url, props);
	}

	protected URLConnectionHandle createPostConnection(final URLOpener opener,
		final PasswordProvider provider, final URL url,
		final byte[] bytes, final Hashtable props)
		throws IOException, InterruptedException
	{
		return SiteUtil.openPostConnection(this, this, url, bytes, props);
	}

	public URLConnectionHandle openConnection(final URL url)
		throws IOException, InterruptedException
	{
		return openConnection(url, null);
	}

	public URLConnectionHandle openConnection(final URL url, final Hashtable props)
		throws IOException, InterruptedException
	{
		return createConnection(this, this, url, props);
	}

	public URLConnectionHandle openPostConnection(final URL url, final byte[] bytes)
		throws IOException, InterruptedException
	{
		return openPostConnection(url, bytes, null);
	}

	public URLConnectionHandle openPostConnection(final URL url,
		final byte[] bytes, final Hashtable props)
		throws IOException, InterruptedException
	{
		// Null bytes make a plain request; only non-null post data turns the request into a POST.
		if (bytes == null)
			return openConnection(url, props);
		return createPostConnection(this, this, url, bytes, props);
	}

	public URLConnectionHandle openConnection(final WebItem item)
		throws IOException, InterruptedException
	{
		return openURLConnection(item, null);
	}

	public URLConnectionHandle openConnection(final WebItem item, final Hashtable props)
		throws IOException, InterruptedException
	{
		return openURLConnection(item, props);
	}

	public final URLConnectionHandle openURLConnection(final WebItem item)
		throws IOException, InterruptedException
	{
		return openURLConnection(item, null);
	}

	public final URLConnectionHandle openURLConnection(final WebItem item, final Hashtable props)
		throws IOException, InterruptedException
	{
		// A malformed item URL throws MalformedURLException here, before any connection is made.
		URL url = new URL(item.getURL());

		// Items with post data are sent as POST, all others as plain requests.
		byte[] bytes = getPostBytes(item.getPostData2());
		if (bytes != null)
			return openPostConnection(url, bytes, props);
		else
			return openConnection(url, props);
	}

	public byte[] getPostBytes(final PostData postData)
		throws DataSourceException
	{
		return (postData != null ? postData.getValue() : null);
	}

	public void scan(final WebItem item)
		throws IOException, InterruptedException
	{
		scan(item, (Hashtable)null);
	}

	public void scan(final WebItem item, final Hashtable props)
		throws IOException, InterruptedException
	{
		try
		{
			URLConnectionHandle con = openConnection(item, props);
			scan(item, con);
		}
		catch (RestrictedURLException rex)
		{
			// A restricted URL marks the item, which stays in the site, instead of propagating the exception.
			item.setMIMEType(WebItem.RESTRICTED);
			// Removes the item's "untested" mark, since the item has now been checked.
			item.clearData("untested");
		}
	}

	public void scan(final WebItem item, final URLConnectionHandle con)
		throws IOException, InterruptedException
	{
		try
		{
			// Codes 300-399 with a Location header become redirects, and codes 300-399 without one
			// are failures, as is any code of 400 or more. Codes below 300 go to accept. For
			// example, 302 with Location calls acceptRedirect, while 304 without one calls
			// logFailure(304).
			int code = con.getResponseCode();
			if (code >= 300)
			{
				// Disconnects for every code of 300 or more. The Location header and redirect
				// cookies are still read from the handle after this.
				con.disconnect();

				if (code < 400)
				{
					addCookies(con);

					String newLocation = con.getHeaderField(NL_LOCATION);
					if (newLocation != null)
					{
						item.clearData("untested");
						acceptRedirect(item, newLocation);
					}
					else
						logFailure(code);
				}
				else
					logFailure(code);
			}
			else
			{
				addCookies(con);
				accept(item, con);
			}
		}
		catch (MalformedURLException me)
		{
			// A MalformedURLException from reading the response or from a hook comes out as
			// HttpException, so callers see an IOException and can get the original through
			// getException.
			throw new HttpException(me);
		}
	}

	/**
	 * A missing header, or a NullPointerException while building the type (which is logged), gives
	 * CONTENT_UNKNOWN.
	 */
	public static MIMEType getMIMEType(final URLConnectionHandle con)
		throws IOException
	{
		try
		{
			String content = con.getHeaderField(NL_CONTENT_TYPE);
			if (content != null)
			{
				return WebtoolApp.getWebtoolApp().getMIME().createMIMEType(content);
			}
		}
		catch (NullPointerException nex)
		{
			AppLogger.logException(nex);
		}
		return MIMEType.CONTENT_UNKNOWN;
	}

	protected static MIMEType getDefaultContentType(final WebItem item)
	{
		// Dynamic items that carry an argument skip the name lookup and always get TEXT_HTML.
		// Other items use the MIME manager's match for their name when there is one.
		if (item != null && !(item instanceof DynamicItem && ((DynamicItem)item).getArg() != null))
		{
			String name = item.getName();
			if (name != null)
			{
				MIMEManager mm = MIMEManager.getDefault();
				MIMEType type = mm.getType(name, false);
				if (type != MIMEType.CONTENT_UNKNOWN)
					return type;
			}
		}
		return MIMEType.TEXT_HTML;
	}

	public static void applyContentType(final WebItem item, final URLConnectionHandle con)
		throws IOException, InterruptedException
	{
		applyContentType(item, con, true);
	}

	public static void applyContentType(final WebItem item, final URLConnectionHandle con,
		final boolean clearUntested) throws IOException, InterruptedException
	{
		// Responses of 300 or more leave the item untouched. Below that, the redirect is cleared
		// for every item kind, but only WebOther and DynamicItem items get a type.
		int responseCode = con.getResponseCode();
		if (responseCode >= 300)
			return;
		item.putRedirect(null);
		// The type is reset first, so if parsing then fails the item stays CONTENT_UNKNOWN.
		if (item instanceof WebOther)
			((WebOther)item).setMIMEType(MIMEType.CONTENT_UNKNOWN);
		else if (item instanceof DynamicItem)
			((DynamicItem)item).setMIMEType(MIMEType.CONTENT_UNKNOWN);
		else
			return;

		try
		{
			MIMEType type = null;
			String content = con.getContentType();
			boolean contentIsMissing = false;

			// A missing or blank header falls back to a type guessed from the item and sets the
			// persistent "contentmissing" mark. A real header clears that mark.
			if (content == null || content.trim().equals(""))
			{
				type = getDefaultContentType(item);
				contentIsMissing = true;
			}
			else
			{
				type = WebtoolApp.getWebtoolApp().getMIME().createMIMEType(content);
			}
			// A null type leaves CONTENT_UNKNOWN in place and does not touch the "untested" mark.
			if (type != null)
			{
				if (clearUntested)
					item.clearData("untested");
				item.setMIMEType(type);
				if (contentIsMissing)
					item.putData("contentmissing", WebItem.PERSISTENT_TRUE);
				else
					item.clearData("contentmissing");
			}
		}
		catch (NullPointerException ex)
		{
			AppLogger.logException(ex);
		}
	}

	/**
	 * The default ignores the password and records only the code; subclasses may report more.
	 */
	protected void logFailedPassword(final int code, final RealmPassword pass)
	{
		logFailure(code);
	}

	/**
	 * Called only for status codes below 300, after the response's cookies have been collected.
	 */
	protected abstract void accept(WebItem item, URLConnectionHandle con)
		throws IOException, InterruptedException;

	/**
	 * Receives the raw Location header value, after the item's "untested" mark has been cleared.
	 */
	protected abstract void acceptRedirect(WebItem item, String location)
		throws IOException, InterruptedException;

	protected abstract void logFailure(int code);

	/**
	 * Synchronized on the class, because the link's test is swapped for the duration of the
	 * report. The finally block puts back the previous test even if report throws, and a null test
	 * reports under the link's current test.
	 */
	public static synchronized void report(final LinkContext link,
		final Test test, final ErrorContext error)
	{
		if (test != null)
		{
			Test oldTest = link.getTest();
			try
			{
				link.setTest(test);
				link.report(error);
			}
			finally
			{
				link.setTest(oldTest);
			}
		}
		else
			link.report(error);
	}

	public boolean isRestricted(final URL url)
	{
		// Only http and https URLs can be restricted; any other protocol gives false.
		if (url.getProtocol().equals(NL_HTTPS) || url.getProtocol().equals(NL_HTTP))
		{
			WebProject proj = WebtoolApp.getWebtoolApp().getProject();
			// the site of the loader's own user (the project, or a tool that crawls for itself)
			ScanningEngineUser user = passwordProvider instanceof ScanningEngineUser ? (ScanningEngineUser)passwordProvider : proj;
			// Robots rules apply only when a site matches and its source does not ignore them. A
			// matching site then uses the user's own rules with that site's case sensitivity. With
			// no match, the project decides, and with no project either, the URL is not
			// restricted.
			WebSite site = user == null ? null : user.lookup(url);
			if (site != null && !site.getSource().getIgnoreRobots() && SiteUtil.isForbiddenByRobots(url))
				return true;
			if (site != null)
				return user.isRestricted(url.toString(), site.isCaseSensitive());
			if (proj != null)
				return proj.isRestricted(url);
		}
		return false;
	}

	public void addMetaCookies(final HTMLData data, final URLConnectionHandle con)
	{
		addMetaCookies(data, con.getURL());
	}

	public void addMetaCookies(final HTMLData data, final URL url)
	{
		Vector vec = data.getMetaCookies();
		if (vec != null)
		{
			// The jar's size is compared before and after, so the hook fires only when the jar
			// ended up with more cookies.
			int origSize = jar.size();
			for (Iterator i = vec.iterator(); i.hasNext();)
			{
				// Each meta cookie is parsed against the page URL, and entries that do not parse
				// are skipped.
				Cookie cookie = Cookie.parse(url, (String)i.next());
				if (cookie != null)
					jar.addCookie(cookie);
			}
			if (jar.size() > origSize)
				cookiesWereModified();
		}
	}

	protected PasswordProvider getPasswordProvider()
	{
		return passwordProvider;
	}
}
