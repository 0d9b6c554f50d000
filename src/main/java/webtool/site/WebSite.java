package webtool.site;

import com.ellelia.html.HTMLDataCache;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.file.Loader;
import webtool.locale.AppWebLocaleManagerProvider;
import webtool.locale.WebLocale;
import webtool.locale.WebLocaleManager;
import webtool.monkey.MonkeyPaths;
import webtool.path.PathData;
import webtool.project.PathRelocator;
import webtool.project.WebProject;
import webtool.app.TestApp;

/** One site of a project: its tree of items under a root, where it is read from and published to, its cookies and its scanning settings. */
public class WebSite implements ArgInfoProvider, Usable
{
	private static final int VERSION = 1;
	private static final String NL_SITE_EXTENSION = ".site";
	private static final String NL_SITE_DATA = "siteData";

	private static int cacheSize = 20;

	/** The parsed pages held in memory, oldest first; filling it past the cache size drops the oldest. */
	public static final Vector htmlCache = new Vector() {
		public synchronized void addElement(Object o)
		{
			super.addElement(o);
			while (cacheSize > 0 && size() > cacheSize)
				((HTMLDataCache)remove(0)).clearHTML();
		}
	};

	private static int nextSiteID = 1;

	/** The root directory of the site tree. */
	WebDirectory dir;

	private WebProject project;
	private WebSiteCollectionManipulator container;
	private CookieJar jar;
	private int siteID;
	private Location source = new Location();
	private Vector<TargetLocation> targets = new Vector<TargetLocation>();
	private TargetLocation target;
	private NamedReference startingURL;
	private int loadingDepth = -1;
	private Vector<String> transientArgs = new Vector<String>();
	private Hashtable<String, AuxData> siteData = new Hashtable<String, AuxData>();
	private volatile boolean locked;

	public WebSite(WebProject project)
	{
		this(project, project == null ? null : project.getSitesContainer(), null);
	}

	public WebSite(WebProject project, WebSiteCollectionManipulator container, CookieJar jar)
	{
		this.project = project;
		this.container = container;
		this.jar = jar == null ? new CookieJar() : jar;
		synchronized (WebSite.class)
		{
			siteID = nextSiteID++;
		}
		target = new TargetLocation(source);
		targets.addElement(target);
		createRoot();
	}

	//--- statics

	/** Sets how many parsed pages the shared cache keeps (0: no limit). */
	public static void setCacheSize(int size)
	{
		cacheSize = size;
	}

	/** Orders names as the site tree shows them: case-insensitively, then by case. */
	public static int compare(String a, String b)
	{
		int c = a.compareToIgnoreCase(b);
		return c != 0 ? c : a.compareTo(b);
	}

	public static boolean startsWith(String s, String prefix)
	{
		return startsWith(s, prefix, true);
	}

	public static boolean startsWith(String s, String prefix, boolean caseSensitive)
	{
		return s.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length());
	}

	/** Returns the sites of the items a batch holds, each once. */
	public static Iterator<WebSite> collectSites(BatchUsable batch)
	{
		final LinkedHashSet<WebSite> sites = new LinkedHashSet<WebSite>();
		if (batch instanceof WebItem)
			sites.add(((WebItem)batch).getSite());
		else if (batch instanceof WebProject)
		{
			for (Iterator<WebSite> it = ((WebProject)batch).getSites(); it.hasNext();)
				sites.add(it.next());
		}
		else if (batch instanceof ToolUsable && ((ToolUsable)batch).getSpecific() instanceof WebItem)
			sites.add(((WebItem)((ToolUsable)batch).getSpecific()).getSite());
		return sites.iterator();
	}

	public static boolean isSiteFile(BaseLocation location)
	{
		return location != null && location.getName().toLowerCase().endsWith(NL_SITE_EXTENSION);
	}

	/** Reads a site file into the project and adds the site to it; a file that can't be read is reported and gives null. */
	public static WebSite loadFile(WebtoolApp app, WebProject project, BaseLocation location)
	{
		try
		{
			InputStream is = new BufferedInputStream(location.openInputStream());
			SerializationInput in = new ObjectSerializationInputStream(is);
			Loader loader = WebProject.createLoader(project);
			WebSite site;
			try
			{
				site = readFrom(in, project, project.getSitesContainer());
			}
			finally
			{
				in.close();
				AppFeatureProvider.removeAppFeature(loader);
			}
			project.add(site);
			loader.finish();
			project.resolvePaths();
			return site;
		}
		catch (Exception e)
		{
			AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", location.toString(), e.toString()));
			return null;
		}
	}

	public static WebSite readFrom(SerializationInput in, WebProject project, WebSiteCollectionManipulator container)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		WebSite site = new WebSite(project, container, null);
		try
		{
			site.readExternal(in);
		}
		finally
		{
			in.endClass();
		}
		return site;
	}

	//--- identity

	public int getSiteID()
	{
		return siteID;
	}

	public String getName()
	{
		String name = source.getName();
		return name == null ? getStartingURL() : name;
	}

	public String toString()
	{
		return getName();
	}

	public WebProject getProject()
	{
		return project;
	}

	public void setProject(WebProject project)
	{
		this.project = project;
		if (project != null)
			container = project.getSitesContainer();
	}

	public WebSiteCollectionManipulator getSitesContainer()
	{
		return container;
	}

	/** A site matches a name when the name is its URL, its server or its name. */
	public boolean matches(String name)
	{
		if (name == null)
			return false;
		if (name.equals(getName()) || name.equals(getStartingURL()))
			return true;
		URL url = source.getURL();
		return url != null && (name.equalsIgnoreCase(url.getHost()) || name.equals(url.toString()));
	}

	/** A URL belongs to the site when it is on the site's server (or an alias) under the site's base. */
	public boolean matches(URL url)
	{
		URL mine = source.getURL();
		if (mine == null || url == null)
			return false;
		if (!mine.getProtocol().equalsIgnoreCase(url.getProtocol()) && !isWebProtocol(url.getProtocol()))
			return false;
		if (port(mine) != port(url))
			return false;
		boolean host = mine.getHost().equalsIgnoreCase(url.getHost());
		for (Iterator<String> it = source.getAliases(); !host && it.hasNext();)
			host = it.next().equalsIgnoreCase(url.getHost());
		if (!host)
			return false;
		String base = source.getHTTPBase();
		String path = url.getPath().length() == 0 ? "/" : url.getPath();
		return base == null || startsWith(path, base, isCaseSensitive());
	}

	/** Two sites match when they are read from the same place. */
	public boolean matches(WebSite other)
	{
		URL a = source.getURL();
		URL b = other.getSource().getURL();
		if (a != null && b != null)
			return a.toString().equals(b.toString());
		String da = source.getLocalDirectory();
		String db = other.getSource().getLocalDirectory();
		return da != null && da.equals(db);
	}

	private static boolean isWebProtocol(String p)
	{
		return p.equalsIgnoreCase("http") || p.equalsIgnoreCase("https");
	}

	private static int port(URL url)
	{
		return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	}

	public boolean isCaseSensitive()
	{
		return source.getCaseSensitive();
	}

	/** Takes case sensitivity from the server: Unix servers and local sites on such file systems are case sensitive. */
	public void updateCaseSensitive()
	{
		if (source.isLocal())
			source.setCaseSensitive(!new java.io.File("A").equals(new java.io.File("a")));
	}

	/** Compares two names of the site's items, or of sites, as its server does: a closing '/' makes no difference. */
	public boolean equals(String a, String b)
	{
		if (a == null || b == null)
			return a == b;
		a = stripSlash(a);
		b = stripSlash(b);
		return isCaseSensitive() ? a.equals(b) : a.equalsIgnoreCase(b);
	}

	private static String stripSlash(String s)
	{
		return s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	public WebLocale getLocale()
	{
		WebLocaleManager manager = AppWebLocaleManagerProvider.getLocaleManager();
		return manager == null ? null : manager.getDefaultLocaleInstance();
	}

	public boolean isLocked()
	{
		return locked;
	}

	//--- tree

	public WebRoot getRoot()
	{
		return (WebRoot)dir;
	}

	public void createRoot()
	{
		dir = new WebRoot(this);
	}

	public Enumeration<StaticItem> elements()
	{
		return dir.elements();
	}

	public Enumeration<StaticItem> elements(TargetLocation t)
	{
		return dir.elements(t);
	}

	public Enumeration<StaticItem> elements(SpecificTarget t)
	{
		return dir.elements(t.getTarget());
	}

	/** Enumerates every item of the tree, depth first. */
	public Enumeration<StaticItem> allElements()
	{
		return dir.allElements();
	}

	public Enumeration<StaticItem> allElements(TargetLocation t)
	{
		return dir.allElements(t);
	}

	public Enumeration<StaticItem> allElements(SpecificTarget t)
	{
		return dir.allElements(t.getTarget());
	}

	public int getFileCount()
	{
		int n = 0;
		for (Enumeration<StaticItem> e = allElements(); e.hasMoreElements(); e.nextElement())
			n++;
		return n;
	}

	public boolean cleanTemps(boolean killUntested)
	{
		return cleanTemps(killUntested, null);
	}

	/** Drops the untested and empty parts of the tree; returns true if anything went. */
	public boolean cleanTemps(boolean killUntested, EraseListener listener)
	{
		return dir.cleanTemps(true, killUntested, listener);
	}

	/** Returns the directory a path (relative to the site root, '/'-separated) names, making it when asked. */
	public WebDirectory findDirectory(String href, boolean create)
	{
		if (href.startsWith("/"))
		{
			// A path from the server root must lie under the site's base.
			String base = source.getHTTPBase();
			if (base == null)
				href = href.substring(1);
			else if (startsWith(href, base, isCaseSensitive()))
				href = href.substring(base.length());
			else
				return null;
		}
		int q = href.indexOf('?');
		if (q >= 0)
			href = href.substring(0, q);
		WebDirectory current = dir;
		int start = 0;
		for (int slash = href.indexOf('/'); slash >= 0; slash = href.indexOf('/', start))
		{
			String part = href.substring(start, slash);
			start = slash + 1;
			if (part.length() == 0 || part.equals("."))
				continue;
			StaticItem item = current.lookup(part);
			if (part.equals(".."))
			{
				if (item == null)
					return null;
			}
			else if (item == null)
			{
				if (!create)
					return null;
				item = WebDirectory.create(current, part);
			}
			if (!(item instanceof WebDirectory))
				return null;
			current = (WebDirectory)item;
		}
		return current;
	}

	/** As findDirectory, for a URL of the given protocol: a protocol the site is not read with finds nothing. */
	public WebDirectory findDirectory(String protocol, String href, boolean create)
	{
		URL url = source.getURL();
		if (url != null && !url.getProtocol().equalsIgnoreCase(protocol) && !(isWebProtocol(protocol) && isWebProtocol(url.getProtocol())))
			return null;
		return findDirectory(href, create);
	}

	/** Returns the item a site-relative href names, or null; the query part goes to info. */
	public StaticItem lookup(TargetLocation t, String href, boolean create, LookupInfo info)
	{
		String arg = null;
		int q = href.indexOf('?');
		if (q >= 0)
		{
			arg = href.substring(q + 1);
			href = href.substring(0, q);
		}
		if (info != null)
			info.setArg(arg);
		WebDirectory d = findDirectory(href, create);
		if (d == null)
			return null;
		String name = href.substring(href.lastIndexOf('/') + 1);
		StaticItem item = d.lookup(t, name);
		if (item == null && create)
			item = SiteLookupResult.createUntested(d, name, true);
		return item;
	}

	/** As lookup, for an href relative to the server root rather than the site's base. */
	public StaticItem lookup2(TargetLocation t, String href, boolean create, LookupInfo info)
	{
		String base = source.getHTTPBase();
		if (base != null && base.length() > 1)
		{
			String rel = base.substring(1);
			if (startsWith(href, rel, isCaseSensitive()))
				href = href.substring(rel.length());
		}
		return lookup(t, href, create, info);
	}

	/** Finds the item a cached path names. */
	public StaticItem restoreItem(String[] path)
	{
		return dir.restore(path, 0);
	}

	//--- locations

	public Location getSource()
	{
		return source;
	}

	public void setSource(Location source)
	{
		this.source = source;
	}

	public TargetLocation getTarget()
	{
		return target;
	}

	public void setTarget(TargetLocation t)
	{
		if (!targets.contains(t))
			targets.addElement(t);
		target = t;
	}

	public TargetLocation getTarget(String name)
	{
		for (int i = 0; i < targets.size(); i++)
			if (targets.elementAt(i).toString().equals(name))
				return targets.elementAt(i);
		return null;
	}

	public TargetLocation getTarget(int id)
	{
		for (int i = 0; i < targets.size(); i++)
			if (targets.elementAt(i).getID() == id)
				return targets.elementAt(i);
		return null;
	}

	public Vector<TargetLocation> getTargets()
	{
		return targets;
	}

	/** Removes a target; the current target moves to the first one left, or to a fresh Default target. */
	public void removeTarget(TargetLocation t)
	{
		targets.removeElement(t);
		if (targets.isEmpty())
			targets.addElement(new TargetLocation(new Location()));
		if (target == t)
			target = targets.elementAt(0);
	}

	public int getUniqueTargetId()
	{
		int id = 0;
		for (int i = 0; i < targets.size(); i++)
			id = Math.max(id, targets.elementAt(i).getID() + 1);
		return id;
	}

	/** Returns the HTTP base of the source (selections below 4) or target seen through the selection. */
	public String getHTTPBase(int selection)
	{
		Location loc = selection >= 4 ? (Location)target : source;
		return new SpecificLocation(loc, selection).getHTTPBase();
	}

	public String getStartingURL()
	{
		if (startingURL != null)
			return startingURL.getName();
		URL url = source.getURL();
		return url == null ? null : url.toString();
	}

	public String getStartingLocation()
	{
		String s = getStartingURL();
		return s == null ? source.getName() : s;
	}

	public void setStartingURLRef(NamedReference ref)
	{
		startingURL = ref;
	}

	public int getLoadingDepth()
	{
		return loadingDepth;
	}

	public void setLoadingDepth(int depth)
	{
		loadingDepth = depth;
	}

	//--- network

	public CookieJar getCookieJar()
	{
		return jar;
	}

	/** Returns the passwords the project keeps for this site's server. */
	public Vector<RealmPassword> getPasswords()
	{
		Vector<RealmPassword> v = new Vector<RealmPassword>();
		if (project == null)
			return v;
		java.util.List<RealmPassword> all = project.getPasswords();
		URL url = source.getURL();
		for (int i = 0; all != null && i < all.size(); i++)
		{
			RealmPassword p = all.get(i);
			if (url == null || p.appliesTo(p.getRealm(), url, p.isNTLM(), isCaseSensitive()))
				v.addElement(p);
		}
		return v;
	}

	private DefaultHttpLoader loader()
	{
		DefaultHttpLoader l = new DefaultHttpLoader(project != null || container == null ? project : container.getScanningEngineUser());
		l.setCookieJar(jar);
		return l;
	}

	/** Opens a connection with the site's headers and cookies and sends nothing: its caller sets the request up. */
	public URLConnectionHandle openConnection(URL url) throws IOException, InterruptedException
	{
		URLConnectionHandle handle = com.ellelia.net.URLUtil.openConnection(url);
		loader().setRequestProperties(handle);
		return handle;
	}

	/** Opens a URL with the site's cookies and passwords and keeps the cookies the server sets. */
	public URLConnectionHandle openURL(URL url) throws IOException, InterruptedException
	{
		return openURL(url, null);
	}

	public URLConnectionHandle openURL(URL url, byte[] post) throws IOException, InterruptedException
	{
		DefaultHttpLoader l = loader();
		URLConnectionHandle handle = post == null ? SiteUtil.openConnection(l, l, url)
			: SiteUtil.openPostConnection(l, l, url, post);
		l.addCookies(handle);
		return handle;
	}

	public Reader getReader(URL url, byte[] post) throws IOException, InterruptedException
	{
		return com.ellelia.net.URLUtil.createReader(openURL(url, post));
	}

	//--- site data

	public Iterator<AuxData> getSiteData()
	{
		return new Vector<AuxData>(siteData.values()).iterator();
	}

	public AuxData getSiteData(String key)
	{
		return siteData.get(key);
	}

	public void putSiteData(String key, AuxData data)
	{
		siteData.put(key, data);
	}

	public void clearSiteData(String key)
	{
		siteData.remove(key);
	}

	/** Clears a key on every item of the site. */
	public void clearData(String key)
	{
		for (Enumeration<StaticItem> e = allElements(); e.hasMoreElements();)
			e.nextElement().clearData(key);
	}

	//--- transient arguments

	public Iterator<String> getTransientArgs()
	{
		return transientArgs.iterator();
	}

	public boolean isTransientArg(String name)
	{
		return transientArgs.contains(name);
	}

	/** An argument is transient for a URL when it is transient for the whole site. */
	public boolean isTransientArg(String name, String url)
	{
		return isTransientArg(name);
	}

	public boolean addTransientArg(String name)
	{
		if (transientArgs.contains(name))
			return false;
		transientArgs.addElement(name);
		return true;
	}

	public void removeTransientArg(String name)
	{
		transientArgs.removeElement(name);
	}

	//--- publishing

	public boolean hasPrePublish()
	{
		for (Enumeration<StaticItem> e = allElements(); e.hasMoreElements();)
			if (e.nextElement().getData("prepublish") != null)
				return true;
		return false;
	}

	public boolean hasPostPublish()
	{
		for (int i = 0; i < targets.size(); i++)
		{
			Vector<Command> v = targets.elementAt(i).getPostPublishCommands();
			if (v != null && !v.isEmpty())
				return true;
		}
		for (Enumeration<StaticItem> e = allElements(); e.hasMoreElements();)
			if (e.nextElement().getData("targets") != null)
				return true;
		return false;
	}

	/** The site can be published when its target is usable and, when asked, marked for publishing. */
	public boolean isPublishable(boolean checkPublishFlag)
	{
		return target != null && target.isUsable() && (!checkPublishFlag || target.getPublish());
	}

	//--- lifecycle

	/** Loads the site with the loader (a new one when null): in the background while a window is shown, joined when wait is set; without a window (command line, tests) at once. */
	public void load(WebSiteLoader wsl, WebtoolApp app, boolean wait, int depth) throws InterruptedException
	{
		final WebSiteLoader loader = wsl != null ? wsl : new WebSiteLoader(app, project, this, depth);
		if (app == null || !app.hasUI())
		{
			locked = true;
			try
			{
				loader.load();
			}
			finally
			{
				locked = false;
			}
			return;
		}
		Thread t = new Thread() {
			public void run() {
				locked = true;
				try
				{
					loader.load();
				}
				catch (Exception e)
				{
					AppLogger.logException(e);
				}
				finally
				{
					locked = false;
				}
			}
		};
		t.start();
		if (wait)
			t.join();
	}

	/** Reloads the whole site from its source, for the tests. */
	public void refresh(TestApp app) throws Exception
	{
		WebSiteLoader loader = new WebSiteLoader(app, project, this);
		loader.refresh();
	}

	public void startup(WebtoolApp app)
	{
		for (Iterator<AuxData> it = getSiteData(); it.hasNext();)
		{
			AuxData o = it.next();
			if (o instanceof SiteContext)
				((SiteContext)o).startup(app, this);
		}
	}

	public void shutdown(WebtoolApp app)
	{
		for (Iterator<AuxData> it = getSiteData(); it.hasNext();)
		{
			AuxData o = it.next();
			if (o instanceof SiteContext)
				((SiteContext)o).shutdown(app, this);
		}
	}

	//--- serialisation

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/** Layout: version, site id, source, targets with the index of the current one, starting URL, depth,
	 *  transient arguments, cookies, site data, then the tree. */
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		out.writeInt(siteID, "siteID");
		source.writeOn(out);
		out.writeInt(targets.size(), "targetsSize");
		for (int i = 0; i < targets.size(); i++)
		{
			TargetLocation t = targets.elementAt(i);
			out.startClass(t);
			t.writeExternal(out);
			out.endClass();
		}
		out.writeInt(targets.indexOf(target), "target");
		out.writeUTF(startingURL == null ? "" : startingURL.getName(), "startingURL");
		out.writeInt(loadingDepth, "loadingDepth");
		out.writeUTF(transientArgs, "transientArgs");
		jar.writeOn(out);
		AuxDataHelper.writeAuxData(out, siteData);
		dir.writeOn(out, false);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		siteID = in.readInt("siteID");
		synchronized (WebSite.class)
		{
			nextSiteID = Math.max(nextSiteID, siteID + 1);
		}
		source = Location.readFrom(in);
		targets = new Vector<TargetLocation>();
		for (int n = in.readInt("targetsSize"); n > 0; n--)
		{
			in.startClass();
			TargetLocation t = new TargetLocation();
			t.readExternal(in);
			in.endClass();
			targets.addElement(t);
		}
		int current = in.readInt("target");
		target = current >= 0 && current < targets.size() ? targets.elementAt(current) : null;
		String start = in.readUTF("startingURL");
		startingURL = start.length() == 0 ? null : new NamedReference(start);
		loadingDepth = in.readInt("loadingDepth");
		transientArgs = new Vector<String>();
		in.readUTF("transientArgs", transientArgs);
		in.startClass();
		jar.readExternal(in);
		in.endClass();
		siteData = new Hashtable<String, AuxData>();
		AuxDataHelper.readAuxData(in, siteData, null);
		StaticItem root = StaticItem.readFrom(null, in, false);
		if (root instanceof WebRoot)
			((WebRoot)root).setSite(this);
		dir = (WebDirectory)root;
		if (AppFeatureProvider.getAppFeature(Loader.class) != null)
			relocatePaths();
	}

	/** Hands the paths saved with the site, and their users' paths, to the project being loaded. */
	private void relocatePaths() throws IOException
	{
		for (Iterator<AuxData> it = siteData.values().iterator(); it.hasNext();)
		{
			AuxData data = it.next();
			if (data instanceof PathData)
			{
				PathRelocator.get().add(this, (PathData)data);
				it.remove();
			}
			else if (data instanceof MonkeyPaths)
			{
				PathRelocator.get().add(this, (MonkeyPaths)data);
				it.remove();
			}
		}
	}
}
