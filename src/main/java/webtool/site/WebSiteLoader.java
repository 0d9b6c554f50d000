package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.URLFileLoader;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

/** Crawls a site from its starting URL (or reloads it), creating its items and running the added tools on each. */
public class WebSiteLoader implements RefreshListener
{
	/** Data key of items that are being reloaded rather than found for the first time. */
	static final String REFRESH_KEY = "WebSiteLoader.REFRESH";

	/** Whether redirects are kept on the items that answered with them. */
	public static boolean keepRedirectInfo = true;
	/** Whether every loaded page, not only HTML, goes to the cache. */
	public static boolean cacheEverything = false;

	Vector<WSLToolInfo> tools;
	/** Items deeper than this are not loaded (0: no limit). */
	int maxDepth;
	/** Links are followed to this depth (-1: no limit). */
	int maxLoadingDepth;
	/** True while reloading. */
	boolean refresh;
	HttpCache cache;

	private final App app;
	private final ScanningEngineUser user;
	private final WebSite site;
	private final Vector<WebItem> additionalPages = new Vector<WebItem>();
	private final Hashtable<WebSite, Integer> siteDepths = new Hashtable<WebSite, Integer>();
	private final Hashtable<WebItem, WebItem> queued = new Hashtable<WebItem, WebItem>();
	/** The type each script item was read with in this run. */
	final Hashtable<WebItem, MIMEType> readTypes = new Hashtable<WebItem, MIMEType>();
	final Vector<URL> urlList = new Vector<URL>();
	private String lockName;
	private boolean suspendGRS;
	private int done;
	private int total;
	private int tested;

	public WebSiteLoader(App app, ScanningEngineUser user, WebSite site)
	{
		this(app, user, site, site == null ? -1 : site.getLoadingDepth());
	}

	public WebSiteLoader(App app, ScanningEngineUser user, WebSite site, int depth)
	{
		this.app = app;
		this.user = user;
		this.site = site;
		this.maxLoadingDepth = depth;
	}

	/**
	 * Returns a loader for a file listing URLs: each URL is allowed and loaded as a page of the
	 * site, within the page and error limits; the site, cut to the first URL's server, joins the
	 * user's sites.
	 */
	public static WebSiteLoader getLoaderForUrlsList(WebSite site, ScanningEngineUser user, int depth, int maxPages, int maxErrors)
	{
		LimitedSiteLoader loader = new LimitedSiteLoader(WebtoolApp.getWebtoolApp(), user, site, depth, maxPages, maxErrors);
		Vector usables = URLFileLoader.getUrlUsables(site.getStartingURL());
		ScanningOptions options = user.getScanningOptions();
		for (int i = 0; usables != null && i < usables.size(); i++)
		{
			Object o = usables.elementAt(i);
			if (o instanceof URLUsable)
			{
				loader.urlList.addElement(((URLUsable)o).getTheURL());
				options.insertRestriction(((URLUsable)o).getTheURL().toString(), true, !options.getRestrictToSubDir(), false);
			}
		}
		if (!loader.urlList.isEmpty())
		{
			site.getSource().setURL(loader.urlList.elementAt(0));
			site.getSource().reduceToDomain();
			user.add(site);
		}
		return loader;
	}

	public WebSite getDefaultSite()
	{
		return site;
	}

	public ScanningEngineUser getUser()
	{
		return user;
	}

	//--- tools

	public void addTool(Tool tool)
	{
		addTool(tool, null, null);
	}

	public void addTool(Tool tool, BatchContext batchContext, Context context)
	{
		if (tools == null)
			tools = new Vector<WSLToolInfo>();
		tools.addElement(new WSLToolInfo(tool, batchContext, context));
	}

	/** Leaves the tools' results out of the report server (their batch reports them). */
	public void suspendGRSReporting()
	{
		suspendGRS = true;
	}

	public void setLockName(String name)
	{
		lockName = name;
	}

	/** Runs a tool on a loaded item; subclasses count its errors. */
	protected void apply(WSLToolInfo info, WebItem item) throws InterruptedException
	{
		info.apply(item);
	}

	//--- counters

	public synchronized boolean getDone()
	{
		return total > 0 && done >= total;
	}

	public synchronized int getTested()
	{
		return tested;
	}

	synchronized void incrementDone()
	{
		done++;
	}

	synchronized void incrementTotal()
	{
		total++;
	}

	synchronized void incrementTested()
	{
		tested++;
	}

	/** A page was loaded and tested. */
	void incrementPages()
	{
		incrementTested();
	}

	void incrementErrors(int n)
	{
	}

	/** Asked before each item: true ends the load. */
	protected boolean checkForStop()
	{
		return false;
	}

	//--- items

	/** Returns the item of a URL in the loader's sites, made when missing. */
	public WebItem createWebItem(WebSite s, URL url)
	{
		return createWebItem(s, url.toString());
	}

	private WebItem createWebItem(WebSite s, String href)
	{
		SiteLookupResult slr = new SiteLookupResult(user);
		try
		{
			slr.lookup(s.getRoot(), s.getRoot(), href);
			if (slr.getItem() == null)
				return slr.createIfNecessary(s.getRoot(), s.getRoot(), href, false);
			return slr.getItem();
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
			return null;
		}
	}

	/** An item is queued once per run, unless the user restricts it. */
	public boolean okToLoad(WebItem item)
	{
		if (user != null && user.isRestricted(item))
			return false;
		synchronized (queued)
		{
			if (queued.containsKey(item))
				return false;
			queued.put(item, item);
			return true;
		}
	}

	/** Depth counts down from the loading depth: pages below 0 lie beyond the limit, are not loaded and stay temporary. */
	boolean isBeyondDepth(WebItem item)
	{
		Integer d = siteDepths.get(item.getSite());
		int limit = d != null ? d.intValue() : maxLoadingDepth;
		return limit >= 0 && item.getDepthObject() != null && item.getDepth() < 0;
	}

	/** Queues a page that was found beyond the links followed so far. */
	public synchronized void addAdditionalPageToLoad(WebItem item)
	{
		if (!additionalPages.contains(item))
			additionalPages.addElement(item);
	}

	/** Sets how deep links of another site are followed in this run. */
	public void setSiteDepth(WebSite s, int depth)
	{
		siteDepths.put(s, new Integer(depth));
	}

	public void create(WebItem item)
	{
		item.iconStateChanged();
	}

	public void erase(WebItem item)
	{
		item.iconStateChanged();
	}

	//--- running

	/** Crawls the site from its starting URL (or each URL of the list). */
	public void load() throws InterruptedException
	{
		Vector<URL> seeds = new Vector<URL>(urlList);
		if (seeds.isEmpty() && site.getSource().getURL() != null)
		{
			try
			{
				String start = site.getStartingURL();
				seeds.addElement(start == null ? site.getSource().getURL() : new URL(start));
			}
			catch (MalformedURLException e)
			{
				AppLogger.showMessage(WebtoolConstants.get("unable.to.resolve.compound", site.getName(), site.getStartingURL(), e.getMessage()));
				return;
			}
		}
		Vector<WebItem> items = new Vector<WebItem>();
		Location source = site.getSource();
		if (seeds.isEmpty() && source.getURL() == null && source.isLocal())
		{
			// a local site starts at its file, else at the default page of its folder; its folder is allowed as a start URL's server is
			user.getScanningOptions().insertRestriction(site.getRoot().getURL(), true, false, false);
			String file = source.getFile() != null ? source.getFile() : new DefaultPageFinder().findDefaultPage(site.getRoot());
			WebItem item = file == null ? null : createWebItem(site, file);
			if (item != null)
			{
				item.setDepth(maxLoadingDepth, null);
				items.addElement(item);
			}
		}
		for (int i = 0; i < seeds.size(); i++)
		{
			WebItem item = createWebItem(site, seeds.elementAt(i));
			if (item != null)
			{
				item.setDepth(maxLoadingDepth, null);
				items.addElement(item);
			}
		}
		run(items);
	}

	/** Loads the site again from its starting URL to the loader's depth, reading again each item it meets and keeping the tree; with no site, or a site from a list of URLs, reloads every item. */
	public void refresh() throws InterruptedException
	{
		refresh = true;
		try
		{
			Vector<WebItem> items = new Vector<WebItem>();
			Iterator<WebSite> sites;
			if (site != null)
			{
				Vector<WebSite> one = new Vector<WebSite>();
				one.addElement(site);
				sites = one.iterator();
			}
			else
				sites = user.getSites();
			while (sites.hasNext())
			{
				for (Enumeration<StaticItem> e = sites.next().allElements(); e.hasMoreElements();)
				{
					StaticItem item = e.nextElement();
					if (!item.isDirectory())
					{
						item.putData(REFRESH_KEY, WebItem.TRANSIENT_TRUE);
						items.addElement(item);
					}
				}
			}
			if (site != null && !URLFileLoader.isURLsFile(site.getStartingURL()))
				load();
			else
				run(items);
		}
		finally
		{
			refresh = false;
		}
	}

	/** Reloads one item or batch to the given depth. */
	public void refresh(Object usable, int depth) throws InterruptedException
	{
		maxLoadingDepth = depth;
		if (usable instanceof WebItem)
		{
			Vector<WebItem> items = new Vector<WebItem>();
			((WebItem)usable).putData(REFRESH_KEY, WebItem.TRANSIENT_TRUE);
			items.addElement((WebItem)usable);
			refresh = true;
			try
			{
				run(items);
			}
			finally
			{
				refresh = false;
			}
		}
		else
			refresh();
	}

	private void run(Vector<WebItem> seeds) throws InterruptedException
	{
		long start = System.currentTimeMillis();
		boolean locked = false;
		if (app != null && !App.isAppLocked())
		{
			String name = lockName != null ? lockName
				: WebtoolConstants.get("refreshing.compound", site == null ? "" : site.getName());
			app.lock(new Lock(name, null));
			locked = true;
		}
		try
		{
			runLocked(seeds, start);
		}
		finally
		{
			if (locked)
				app.unlock();
		}
	}

	private void runLocked(Vector<WebItem> seeds, long start) throws InterruptedException
	{
		queued.clear();
		if (tools != null)
		{
			AssortedBatch batch = new AssortedBatch(seeds.toArray());
			for (int i = 0; i < tools.size(); i++)
				tools.elementAt(i).beginBatch(batch, null);
		}
		boolean interrupted = false;
		try
		{
			while (!seeds.isEmpty())
			{
				ToDoList todo = new ToDoList();
				LoaderManager manager = new LoaderManager(this, todo);
				URL url = site == null ? null : site.getSource().getURL();
				manager.setup(site, url);
				for (int i = 0; i < seeds.size(); i++)
				{
					queued.put(seeds.elementAt(i), seeds.elementAt(i));
					manager.push(seeds.elementAt(i));
				}
				manager.start();
				try
				{
					new ScannerThread(this, manager, app != null && app.hasUI()).loadHTTP(site, url, todo, manager, app);
				}
				catch (InterruptedException e)
				{
					interrupted = true;
					throw e;
				}
				finally
				{
					manager.shutdown(interrupted, System.currentTimeMillis() - start);
				}
				synchronized (this)
				{
					seeds = new Vector<WebItem>(additionalPages);
					additionalPages.removeAllElements();
				}
				if (checkForStop())
					break;
			}
		}
		finally
		{
			if (tools != null)
				for (int i = 0; i < tools.size(); i++)
					tools.elementAt(i).endBatch(null);
			for (Iterator<WebSite> it = sitesOf(); it.hasNext();)
				clearRefreshMarks(it.next());
			if (user != null)
			{
				// pages found but never loaded, and directories left empty, go again
				user.cleanTemps(this);
				user.finished();
			}
		}
	}

	private Iterator<WebSite> sitesOf()
	{
		if (site != null)
		{
			Vector<WebSite> one = new Vector<WebSite>();
			one.addElement(site);
			return one.iterator();
		}
		return user.getSites();
	}

	private static void clearRefreshMarks(WebSite s)
	{
		for (Enumeration<StaticItem> e = s.allElements(); e.hasMoreElements();)
			e.nextElement().clearData(REFRESH_KEY);
	}
}
