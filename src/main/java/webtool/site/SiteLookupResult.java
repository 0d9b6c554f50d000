package webtool.site;

import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;
import webtool.errview.SpecificBadURL;
import webtool.project.WebProject;

/**
 * <p>
 * This class is used to store the results of a lookup on a site.<br>
 * The item may be onServer (belonging to the current site), offSite (not belonging to the
 * current site, but belonging to some other site in the project), external (not belonging to any
 * of the sites in the project) or of unknown origin (invalidly specified).
 * </p><p>
 * There are methods to get the relevant item if one was found.  The item may or be the same as
 * the actual item the reference points to.  For example, for a reference into a compound script
 * URL, we return the compound script.  For a directory reference, we return the default page
 * defined in the directory.
 * </p><p>
 * We also handle reporting possible site-related defects.
 * </p>
 */
public class SiteLookupResult {

	// Constants
	private static final String NL_JAVASCRIPT = "javascript:";
	private static final String NL_2B = "%2B"; 

	// Instance variables
	private WebSiteCollectionManipulator sitesContainer;
	boolean onServer;
	boolean offSite;
	WebSite nearestSite = null;
	StaticItem retItem;
	WebItem retItemActual;
	private boolean clearedDoNotOpen;
	URL url;
	String ref;
	private String scriptArg;
	Vector<String> foundDefects = null;
	String root = null;
	int nRejected = 0;

	// Reference types, returned by getRefType
	public static final int PAGE_RELATIVE = 1;
	public static final int SITE_RELATIVE = 2;
	public static final int ABSOLUTE = 3;

	// Reasons, for getReason
	public static final int OFFSITE = 1;
	public static final int EXTERNAL = 2;
	public static final int OTHER = 0;
	int reason = OTHER;

	/**
	 * Create a lookup component for the given site (if it is known to belong to a project, the
	 * project is found)
	 */
	public SiteLookupResult(WebSite s) {
		this(getSiteContainerFromSite(s));
	}

	/**
	 * Create a lookup component for the given web item.
	 */
	public SiteLookupResult(WebItem item) {
		this(getSiteContainerFromSite(item.getSite()));
	}

	/**
	 * Without a project, the container holds just this site, so absolute URLs can match only it.
	 */
	private static WebSiteCollectionManipulator getSiteContainerFromSite (WebSite site) {
		WebProject project = site.getProject();
		WebSiteCollectionManipulator siteContainer;
		if (project != null) {
			siteContainer = project.getSitesContainer();
		} else {
			siteContainer = new WebSiteCollectionManipulator(null);
			siteContainer.addSite(site);
		}
		return siteContainer;
	}
	
	/**
	 * Create a lookup component for the given scanningEngineUser
	 */
	public SiteLookupResult(ScanningEngineUser seu) {
		this(seu != null ? seu.getSitesContainer() : null);
	}

	/**
	 * Create a lookup component for the given container of sites
	 */
	public SiteLookupResult(WebSiteCollectionManipulator siteContainer) {
		// A null container is replaced by an empty one, so sitesContainer is never null.
		if (siteContainer == null) {
			siteContainer = new WebSiteCollectionManipulator(null);
		}
		this.sitesContainer = siteContainer;
	}

	private void logDefect(String name) {
		if (foundDefects == null) {
			foundDefects = new Vector<String>();
		}
		logDefect(name, foundDefects);
	}
	
	/**
	 * Each defect name is recorded once, however often it is found.
	 */
	private static void logDefect(String name, Vector<String> foundDefects) {
		if (!foundDefects.contains(name)) {
			foundDefects.addElement(name);
		}
	}
	
	/**
	 * Given a string, determine the type of reference it contains.
	 * <p>
	 * If it has a protocol, it's absolute.  If neither a protocol nor a leading slash, it's
	 * relative to the current page.  If a leading slash but no protocol, it's relative to the site.
	 */
	public static int getRefType(String url) {
		int i = url.indexOf((int) ':');
		int q = url.indexOf((int) '?');
		if (q < 0) {
			q = url.length();
		}
		// Can't have colon after question mark
		if (i > q) {
			i = -1;
		}
		if (i < 0) {
			// A leading "//" with no colon is protocol-relative and counts as absolute. When the
			// site has a source URL, patchURL has already prefixed its protocol.
			if (url.length() > 1 && url.charAt(0) == '/' && url.charAt(1) == '/') {
				return ABSOLUTE;
			} else if (url.length() > 0 && (url.charAt(0) == '/' || url.charAt(0) == '\\')) {
				return SITE_RELATIVE;
			} else {
				return PAGE_RELATIVE;
			}
		}
		int j = url.indexOf((int) '#');
		if (j > q) {
			j = -1;
		}
		if (j >= 0 && j < i) {
			// Special case for '#' before ':'
			return PAGE_RELATIVE;
		}
		j = staticIndexOfSeparator(url);
		if (j >= 0 && i >= j) {
			// If separator is before colon, or if same (it's going to be the first character),
			// we have a relative path
			if (j == 0) {
				return SITE_RELATIVE;
			} else {
				return PAGE_RELATIVE;
			}
		}
		return ABSOLUTE;
	}

	/**
	 * Given a URL, look up the corresponding item and return relevant results.<br>
	 * The given page is the activePage whose href we should use for relative paths.  Note that
	 * this may be a compound script argument.<br>
	 * The given base is the actual page or directory where the href originated.
	 */
	public void lookup(WebItem page, WebItem base, String href)
		throws MalformedURLException
	{
		lookup(null, page, base, href);
	}
	
	/**
	 * Given a URL, look up the corresponding item and return relevant results.<br>
	 */
	public void lookup(TargetLocation target, WebItem page, WebItem base, String href)
		throws MalformedURLException
	{
		WebSite site;
		if (base == null) {
			site = null;
		} else {
			site = base.getSite();
		}
		// Clear old information
		foundDefects = null;
		onServer = false;
		offSite = false;
		nearestSite = null;
		retItem = null;
		retItemActual = null;
		ref = null;
		url = null;
		scriptArg = null;
		
		// Be tolerant of defects
		href = patchURL(site, href);
		switch (getRefType(href)) {
		case PAGE_RELATIVE:
		{
			if (base == null) {
				return;
			}
			onServer = true;
			nearestSite = site;
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				ref = href.substring(c+1);
				href = href.substring(0, c);
			}
			// The script arguments are split off after the ref, so in "a.cgi?x#r" the ref "r" is
			// removed first.
			int q = SiteUtil.findURLArguments(base, href);
			if (q >= 0) {
				scriptArg = href.substring(q);
				href = href.substring(0, q);
			}
			// If null href, we want the default page, which is the page given.
			// This will be an actual page or the base page of a compound script
			if (href.length() == 0) {
				retItemActual = page;
				retItem = page.getItem();
				return;
			}
			WebDirectory dir;
			if (base instanceof WebDirectory) {
				dir = (WebDirectory) base;
			} else {
				dir = base.getParent();
			}
			while (href.length() > 0 && href.charAt(0) == '.') {
				if (href.equals(".")) {
					href = "";
				} else if (href.startsWith("./")) {
					href = href.substring(2);
				} else if (href.startsWith(".\\")) {
					logDefect(SpecificBadURL.WRONGSLASHES);
					href = href.substring(2);
				} else if (href.startsWith("../") || href.startsWith("..\\")) {
					if (href.startsWith("..\\")) {
						logDefect(SpecificBadURL.WRONGSLASHES);
					}
					href = href.substring(3);
					// Climbing above the site root leaves the site: only offSite is set and no
					// item is found.
					if (dir instanceof WebRoot) {
						offSite = true;
						return;
					}
					dir = dir.getParent();
				} else {
					break;
				}
			}
			href = SiteUtil.stripParms(href);
			while ((c = indexOfSeparator(href)) >= 0) {
				if (c == 0) {
					// Double slash (probably; could also be leading punctuation)
					logDefect(SpecificBadURL.MULTIPLESLASHES);
					href = href.substring(1);
				} else {
					String baseStr = href.substring(0, c);
					href = href.substring(c+1);
					if (baseStr.equals(".")) {
						// This is okay.
					} else if (baseStr.equals("..")) {
						if (dir instanceof WebRoot) {
							offSite = true;
							return;
						}
						dir = dir.getParent();
					} else {
						// Might be a file pretending
						StaticItem foo = dir.lookup(target, baseStr);
						if (foo == null) {
							return;
						} else if (foo instanceof WebDirectory) {
							dir = (WebDirectory) foo;
						} else {
							// A file met in the middle of the path ends the walk. The file becomes
							// the result and the remaining path becomes its script argument, e.g.
							// "run.cgi/a/b" gives run.cgi with scriptArg "a/b".
							retItem = foo;
							scriptArg = href;
							return;
						}
					}
				}
			}
			retItem = dir.lookup(target, href);
			break;
		}
		case SITE_RELATIVE:
			if (href.charAt(0) == '\\') {
				logDefect(SpecificBadURL.WRONGSLASHES);
			}
			if (base == null) {
				return;
			} else {
				nearestSite = site;
				onServer = true;
				if (!site.getSource().hasHTTPConnection() && !site.getTarget().hasHTTPConnection()) {
					// This is a local site, the href is relative to the local file system of the site
					int c = href.indexOf((int) '#');
					if (c >= 0) {
						ref = href.substring(c+1);
						href = href.substring(0, c);
					}
					int q = SiteUtil.findURLArguments(base, href);
					if (q >= 0) {
						scriptArg = href.substring(q);
						href = href.substring(0, q);
					}
					// With no root set, a site-relative href on a local site finds nothing,
					// although onServer is already true. With root "/docs", "/docs/a.html" becomes
					// "a.html" and "/docs" itself becomes the empty name. An empty root only drops
					// the leading slash.
					if (root != null) {
						if (href.startsWith(root)) {
							if (root.length() > 0) {
								if (href.equals(root)) {
									href = "";
								} else {
									href = href.substring(root.length() + 1);
								}
							} else {
								href = href.substring(1);
							}
							LookupInfo info = new LookupInfo();
							retItem = site.lookup2(target, href, false, info);
							scriptArg = info.getArg();
						} else {
							offSite = true;
						}
					}
				} else {
					url = base.resolveURL(href);
					ref = url.getRef();
					String baseStr = getBase(site);
					// Only the comparison uses forward slashes; the href passed on keeps its
					// backslashes. A root set by setRoot takes the place of the site's HTTP base.
					if (baseStr != null && !href.replace('\\', '/').startsWith(baseStr)) {
						offSite = true;
					} else {
						LookupInfo info = new LookupInfo();
						int c = href.indexOf((int) '#');
						if (c >= 0) {
							href = href.substring(0, c);
						}
						retItem = site.lookup(target, href, false, info);
						scriptArg = info.getArg();
					}
				}
			}
			break;
		case ABSOLUTE:
			url = new URL(href);
			ref = url.getRef();
			if (ref != null) {
				int q = ref.indexOf((int) '?');
				if (q >= 0) {
					ref = ref.substring(0, q);
				}
			}
			// A URL that matches no project site leaves nearestSite null and finds no item, so
			// isOnProject returns false.
			WebSite s = sitesContainer.lookup(url);
			nearestSite = s;
			if (s != null && s == site) {
				onServer = true;
				href = url.getFile();
				if (href.equals("")) {
					href = "/";
				}
				LookupInfo info = new LookupInfo();
				retItem = site.lookup(target, href, false, info);
				scriptArg = info.getArg();
			} else if (s != null) {
				// It's offSite
				offSite = true;
				href = url.getFile();
				if (href.length() == 0) {
					href = "/";
				}
				LookupInfo info = new LookupInfo();
				retItem = s.lookup(s.getTarget(), href, false, info);
				scriptArg = info.getArg();
			}
			break;
		}
	}

	/**
	 * Given a URL, look up the corresponding item and create it (as an untested item) if it
	 * doesn't already exist.  The given page is the activePage whose href we should use for
	 * relative paths.  Note that this may be a compound script argument.  The given base is the
	 * actual page or directory where the href originated.<br>
	 * 
	 * If there is an unexpected error returned, it is the caller's responsibility to change the
	 * status of the page as appropriate.
	 * 
	 * @return	the newly created item, or null if none was created
	 */
	public StaticItem createIfNecessary(WebItem page, WebItem base, String href, boolean intermediate)
		throws MalformedURLException, InterruptedException
	{
		return createIfNecessary(null, page, base, href, intermediate);
	}
	
	/**
	 * Given a URL, look up the corresponding item and create it (as an untested item) if it
	 * doesn't already exist.  The given page is the activePage whose href we should use for
	 * relative paths.  Note that this may be a compound script argument.  The given base is the
	 * actual page or directory where the href originated.<br>
	 * 
	 * If there is an unexpected error returned, it is the caller's responsibility to change the
	 * status of the page as appropriate.
	 * 
	 * @return	the newly created item, or null if none was created
	 */
	public StaticItem createIfNecessary(TargetLocation target, WebItem page, WebItem base, String href, boolean intermediate)
		throws MalformedURLException, InterruptedException
	{
		WebSite site;
		if (base == null) {
			site = null;
		} else {
			site = base.getSite();
		}
		// Only reason, the result items and clearedDoNotOpen are reset here. onServer, offSite,
		// url and the found defects keep whatever earlier calls left in them.
		reason = OTHER;
		retItem = null;
		retItemActual = null;
		clearedDoNotOpen = false;

		// Be tolerant of defects
		href = patchURL(site, href);
		switch (getRefType(href)) {
		case PAGE_RELATIVE:
		{
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				href = href.substring(0, c);
			}
			if (base == null) {
				// This is an error
				return null;
			}
			// If null href, we want the default page, which is the page given.
			// This will be an actual page or the base page of a compound script
			if (href.length() == 0) {
				retItemActual = page;
				retItem = page.getItem();
				if (retItemActual != null && !intermediate) {
					clearDoNotOpen(retItemActual);
				}
				return null;
			}
			WebDirectory dir;
			if (base instanceof WebDirectory) {
				dir = (WebDirectory) base;
			} else {
				dir = base.getParent();
			}
			while (href.length() > 0 && href.charAt(0) == '.') {
				if (href.equals(".")) {
					href = "";
				} else if (href.startsWith("./")) {
					href = href.substring(2);
				} else if (href.startsWith(".\\")) {
					logDefect(SpecificBadURL.WRONGSLASHES);
					href = href.substring(2);
				} else if (href.startsWith("../") || href.startsWith("..\\")) {
					if (href.startsWith("..\\")) {
						logDefect(SpecificBadURL.WRONGSLASHES);
					}
					href = href.substring(3);
					if (dir instanceof WebRoot) {
						// Climbing above the root is tolerated only when the site's source is
						// served over HTTP from base "/". In that case the "../" is dropped and
						// the walk stays at the root; otherwise the reason is OFFSITE.
						boolean allowedOffSite = false;
						if (site != null) {
							Location loc = site.getSource();
							if (loc.hasHTTPConnection()) {
								String httpBase = loc.getHTTPBase();
								if (httpBase != null && httpBase.equals("/")) {
									allowedOffSite = true;
								}
							}
						}
						if (allowedOffSite) {
							continue;
						}
						reason = OFFSITE;
						return null;
					}
					dir = dir.getParent();
				} else {
					break;
				}
			}
			href = SiteUtil.stripParms(href);
			while ((c = indexOfSeparator(href)) >= 0) {
				if (c == 0) {
					// Double slash (probably; could also be leading punctuation)
					href = href.substring(1);
				} else {
					String baseStr = href.substring(0, c);
					href = href.substring(c+1);
					if (baseStr.equals(".")) {
						// This is okay.
					} else if (baseStr.equals("..")) {
						if (dir instanceof WebRoot) {
							reason = OFFSITE;
							return null;
						}
						dir = dir.getParent();
					} else {
						// Might be a file pretending
						StaticItem foo = dir.lookup(target, baseStr, true);
						if (foo == null) {
							dir = WebDirectory.create(dir, baseStr);
						} else if (foo instanceof WebDirectory) {
							dir = (WebDirectory) foo;
						} else if (foo.isUntested()) {
							dir.remove(foo);
							dir = WebDirectory.create(dir, baseStr);
						} else if (foo.isRedirect()) {
							dir.remove(foo);
							dir = WebDirectory.create(dir, baseStr);
						} else {
							return null;
						}
					}
				}
			}
			// A missing item is created and returned. An existing item yields null, after its
			// do-not-open mark is cleared for a non-intermediate reference.
			retItem = dir.lookup(target, href, true);
			if (retItem == null) {
				return retItem = createTemp(target, dir, href, intermediate);
			}
			if (!intermediate) {
				clearDoNotOpen(retItem);
			}
			break;
		}
		case SITE_RELATIVE:
		{
			if (base == null) {
				// This is an error
				return null;
			}
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				href = href.substring(0, c);
			}
			WebDirectory dir = site.findDirectory(href, true);
			// When the current site has no such directory, another project site that matches it is
			// tried, and the first hit wins.
			if (dir == null && sitesContainer.getSitesCount() > 1) {
				// We can't create if the requested site is not already on disk;
				// but there might be another site in this project with the same source
				for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
					WebSite aSite = it.next();
					if (aSite != site && aSite.matches(site)) {
						dir = aSite.findDirectory(href, true);
						if (dir != null) {
							break;
						}
					}
				}
			}
			if (dir != null) {
				return lookupItemAndCreateIfNeeded(target, dir, href, intermediate);
			}
			reason = OFFSITE;
			break;
		}
		case ABSOLUTE:
		{
			url = new URL(href);
			WebSite s = null;
			// The current site is preferred when it matches the URL, before any other site in the
			// container is asked.
			if (site != null && site.matches(url)) {
				s = site;  // It's the same site
			} else {
				s = sitesContainer.lookup(url);
			}
			if (s != null) {
				// Something within the current project
				href = url.getFile();
				if (href.equals("")) {
					href = "/";
				}
				// Leading "/.." segments are dropped, so "/../../a" becomes "/a".
				while (href.startsWith("/..")) {
					href = href.substring(3);
				}
				WebDirectory dir = s.findDirectory(url.getProtocol(), href, true);
				if (dir != null) {
					return lookupItemAndCreateIfNeeded(target, dir, href, intermediate);
				}
				reason = OFFSITE;
			} else {
				// It's external to the project; we don't want it
				reason = EXTERNAL;
			}
			break;
		}}
		return null;
	}

	/**
	 * Get the base as defined in the href (assuming the given page).  We do not create items
	 * in this "dry run" lookup.  We either find the full href item, or return the directory
	 * containing it.<br>
	 */
	public StaticItem getBase(WebItem page, String href)
		throws MalformedURLException, InterruptedException
	{
		return getBase(null, page, href);
	}
	
	/**
	 * Get the base as defined in the href (assuming the given page).  We do not create items
	 * in this "dry run" lookup.  We either find the full href item, or return the directory
	 * containing it.<br>
	 */
	public StaticItem getBase(TargetLocation target, WebItem page, String href)
		throws MalformedURLException, InterruptedException
	{
		// A null page is treated as an error and yields null.
		if (page == null) {
			// This is an error
			return null;
		}
		WebSite site = page.getSite();
		href = patchURL(site, href);
		int q = SiteUtil.findURLArguments(page, href);
		if (q >= 0) {
			href = href.substring(0, q);
		}
		switch (getRefType(href)) {
		case PAGE_RELATIVE:
		{
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				href = href.substring(0, c);
			}
			// If null href, we want the default page, which is the page given.
			// This will be an actual page or the base page of a compound script
			if (href.length() == 0) {
				return page.getItem();
			}
			WebDirectory dir;
			if (page instanceof WebDirectory) {
				dir = (WebDirectory) page;
			} else {
				dir = page.getParent();
			}
			while (href.length() > 0 && href.charAt(0) == '.') {
				if (href.equals(".")) {
					href = "";
				} else if (href.startsWith("./")) {
					href = href.substring(2);
				} else if (href.startsWith(".\\")) {
					href = href.substring(2);
				} else if (href.startsWith("../")) {
					href = href.substring(3);
					if (dir instanceof WebRoot) {
						return null;
					}
					dir = dir.getParent();
				} else if (href.startsWith("..\\")) {
					href = href.substring(3);
					if (dir instanceof WebRoot) {
						return null;
					}
					dir = dir.getParent();
				} else {
					break;
				}
			}
			href = SiteUtil.stripParms(href);
			while ((c = indexOfSeparator(href)) >= 0) {
				if (c == 0) {
					// Double slash (probably; could also be leading punctuation)
					href = href.substring(1);
				} else {
					String baseStr = href.substring(0, c);
					href = href.substring(c+1);
					if (baseStr.equals(".")) {
						// This is okay.
					} else if (baseStr.equals("..")) {
						if (dir instanceof WebRoot) {
							return null;
						}
						dir = dir.getParent();
					} else {
						// Might be a file pretending
						StaticItem foo = dir.lookup(target, baseStr);
						if (foo == null) {
							dir = WebDirectory.create(dir, baseStr);
						} else if (foo instanceof WebDirectory) {
							dir = (WebDirectory) foo;
						} else {
							return null;
						}
					}
				}
			}
			// The item is returned if it exists, otherwise the directory that would hold it. Null
			// comes back when the path climbs above the root or passes through a file.
			retItem = dir.lookup(target, href);
			if (retItem == null) {
				return dir;
			} else {
				return retItem;
			}
		}
		case SITE_RELATIVE:
		{
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				href = href.substring(0, c);
			}
			WebDirectory dir = site.findDirectory(href, true);
			// Same fallback to another matching site as in createIfNecessary.
			if (dir == null && sitesContainer.getSitesCount() > 1) {
				// We can't create if the requested site is not already on disk;
				// but there might be another site in this project with the same source
				for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
					WebSite aSite = it.next();
					if (aSite != site && aSite.matches(site)) {
						dir = aSite.findDirectory(href, true);
						if (dir != null) {
							break;
						}
					}
				}
			}
			if (dir != null) {
				c = indexOfLastSeparator(href);
				if (c >= 0) {
					href = href.substring(c+1);
				}
				if (href.length() == 0) {
					return dir;
				}
				retItem = dir.lookup(target, href);
				if (retItem == null) {
					return dir;
				} else {
					return retItem;
				}
			}
			break;
		}
		case ABSOLUTE:
			url = new URL(href);
			WebSite s = sitesContainer.lookup(url);
			// Only URLs within the page's own site are resolved; anything else yields null.
			if (site != null && s == site) {
				// Something within the current site
				href = url.getFile();
				if (href.equals("")) {
					href = "/";
				}
				WebDirectory dir = site.findDirectory(url.getProtocol(), href, true);
				if (dir != null) {
					int c = indexOfLastSeparator(href);
					if (c >= 0) {
						href = href.substring(c+1);
					}
					if (href.length() == 0) {
						return dir;
					}
					retItem = dir.lookup(target, href);
					if (retItem == null) {
						return dir;
					} else {
						return retItem;
					}
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Appends directory names from just below the root down to d. The root's own name is not
	 * included, so root/a/b gives [a, b].
	 */
	private void fillVector(Vector<String> v, WebDirectory d) {
		if (d instanceof WebRoot) {
			return;
		}
		fillVector(v, d.getParent());
		v.addElement(d.getName());
	}

	private Vector<String> getVector(WebDirectory lastParent, Stack<String> rest) {
		Vector<String> v = new Vector<String>();
		if (lastParent != null) {
			fillVector(v, lastParent);
		}
		for (Enumeration<String> e = rest.elements(); e.hasMoreElements(); ) {
			v.addElement(e.nextElement());
		}
		return v;
	}

	/**
	 * Find the relative path represented by the given href for the given item.  The return is
	 * a vector of strings.
	 */
	public Vector<String> getPath(WebItemReference handle, String href) {
		return getPath(null, handle, href);
	}
	
	/**
	 * Find the relative path represented by the given href for the given item.  The return is
	 * a vector of strings.
	 */
	public Vector<String> getPath(TargetLocation target, WebItemReference handle, String href) {
		WebSite site = ErrorView.getSite(handle);
		Stack<String> stack = new Stack<String>();
		href = patchURL(site, href);
		switch (getRefType(href)) {
		case PAGE_RELATIVE:
		{
			int c = href.indexOf((int) '#');
			if (c >= 0) {
				href = href.substring(0, c);
			}
			// If null href, we want the default page, which is the page given.
			// This will be an actual page or the base page of a compound script
			if (href.length() == 0) {
				return null;
			}
			// depth counts the directories above the handle's item. Each "../" uses one, and going
			// past the root yields null.
			int depth = handle.depth()-1;
			while (href.length() > 0 && href.charAt(0) == '.') {
				if (href.equals(".")) {
					href = "";
				} else if (href.startsWith("./")) {
					href = href.substring(2);
				} else if (href.startsWith(".\\")) {
					logDefect(SpecificBadURL.WRONGSLASHES);
					href = href.substring(2);
				} else if (href.startsWith("../")) {
					href = href.substring(3);
					if (depth == 0) {
						return null;
					}
					depth--;
				} else if (href.startsWith("..\\")) {
					logDefect(SpecificBadURL.WRONGSLASHES);
					href = href.substring(3);
					if (depth == 0) {
						return null;
					}
					depth--;
				} else {
					break;
				}
			}
			WebItem wi = handle.getWebItem();
			StaticItem item;
			if (wi == null) {
				item = null;
			} else {
				item = wi.getItem();
			}
			WebDirectory dir;
			WebDirectory last;
			if (item != null) {
				dir = item.getParent();
				// up is how far to climb from the item's parent. E.g. item depth 3 after one "../"
				// (depth 1) gives up = 1, the grandparent.
				int up = item.depth() - 1 - depth;
				while (up > 0) {
					dir = dir.getParent();
					up--;
				}
				last = dir;
			} else {
				dir = null;
				last = null;
			}
			// Try to be tolerant of other defects -- for example, sites that have files and directories
			// called "blah.blah", where one in the link points to the file and the other points to the
			// directory
			href = SiteUtil.stripParms(href);
			while ((c = indexOfSeparator(href)) >= 0) {
				if (c == 0) {
					// Double slash (probably; could also be leading punctuation)
					href = href.substring(1);
				} else {
					String str = href.substring(0, c);
					href = href.substring(c+1);
					if (dir != null) {
						if (str.equals(".")) {
							// This is okay.
						} else if (str.equals("..")) {
							if (dir instanceof WebRoot) {
								return null;
							}
							dir = dir.getParent();
							last = dir;
						} else {
							// Might be a file pretending
							StaticItem foo = dir.lookup(target, str);
							// From the first missing segment on, names go onto the stack and ".."
							// pops them. Popping an empty stack yields null.
							if (foo == null) {
								stack.push(str);
								dir = null;
							} else if (foo instanceof WebDirectory) {
								dir = (WebDirectory) foo;
								last = dir;
							} else {
								return null;
							}
						}
					} else {
						if (str.equals(".")) {
							// This is okay.
						} else if (str.equals("..")) {
							if (stack.size() > 0) {
								stack.pop();
							} else {
								return null;
							}
						} else {
							stack.push(str);
						}
					}
				}
			}
			// The result is the names from below the root to the last known directory, then the
			// stacked names, then the final name. E.g. last root/a, stack [x] and href "y.html"
			// give [a, x, y.html].
			stack.addElement(href);
			return getVector(last, stack);
		}
		case SITE_RELATIVE:
			if (site != null) {
				int c = href.indexOf((int) '#');
				if (c >= 0) {
					href = href.substring(0, c);
				}
				WebDirectory dir = site.findDirectory(href, true);
				if (dir == null && sitesContainer.getSitesCount() > 1) {
					// We can't create if the requested site is not already on disk;
					// but there might be another site in this project with the same source
					for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
						WebSite aSite = it.next();
						if (aSite != site && aSite.matches(site)) {
							dir = aSite.findDirectory(href, true);
							if (dir != null) {
								break;
							}
						}
					}
				}
				if (dir != null) {
					c = indexOfLastSeparator(href);
					if (c >= 0) {
						href = href.substring(c+1);
					}
					stack.addElement(href);
					return getVector(dir, stack);
				}
			}
			break;
		case ABSOLUTE:
			try {
				url = new URL(href);
				if (sitesContainer != null) {
					WebSite s = sitesContainer.lookup(url);
					if (s != null && s == site) {
						// Something within the current site
						href = url.getFile();
						if (href.equals("")) {
							href = "/";
						}
						WebDirectory dir = site.findDirectory(url.getProtocol(), href, true);
						if (dir != null) {
							int c = indexOfLastSeparator(href);
							if (c >= 0) {
								href = href.substring(c+1);
							}
							stack.addElement(href);
							return getVector(dir, stack);
						}
					}
				}
			} catch (MalformedURLException me) {
			}
			break;
		}
		return null;
	}
	
	/**
	 * Get the flag indicating whether the URL is on the server.
	 */
	public boolean getOnServer() {
		return onServer;
	}

	/**
	 * Get the flag indicating whether the URL is off the site.
	 */
	public boolean getOffSite() {
		return offSite;
	}

	/**
	 * Get the URL representing the URL, if it is fully qualified.
	 */
	public URL getURL() {
		return url;
	}

	/**
	 * Get the discovered item, if any.
	 */
	public StaticItem getItem() {
		// A directory stands for its default page when it has one.
		if (retItem instanceof WebDirectory) {
			StaticItem defaultPage = ((WebDirectory) retItem).getDefaultPage();
			if (defaultPage != null) {
				return defaultPage;
			}
		}
		return retItem;
	}

	/**
	 * Get the (re-)discovered site.
	 */
	public WebSite getNearestSite() {
		return nearestSite;
	}

	/**
	 * Does the actual item belong to the current project?
	 */
	public boolean isOnProject() {
		// True for any item on one of the project's sites, on or off the current one.
		if (nearestSite != null) {
			return true;
		}
		return false;
	}

	/**
	 * Get the actual item.  The actual item is the page we're on -- if it was a compound script
	 * page, and the url specified more script arguments, this is the compounded script -- otherwise,
	 * it is the same as getItem.
	 */
	public WebItem getActualItem() {
		if (retItemActual != null) {
			return retItemActual;
		}
		// With a script argument, the result is the script it names, or null if the item has none
		// for it.
		if (scriptArg != null && retItem != null) {
			ScriptItem si = retItem.lookupScript(scriptArg);
			if (si == null) {
				return null;
			}
			return si;
		}
		return retItem;
	}

	/**
	 * Get the associated ref, if any.
	 */
	public String getRef() {
		return ref;
	}

	/**
	 * Get the associated scriptArg, if any.
	 */
	public String getScriptArg() {
		return scriptArg;
	}

	/**
	 * Get the problems we detected in the URL when resolving the link.
	 */
	public Iterator<String> getFoundDefects() {
		// An empty iterator is returned when no defect was found.
		if (foundDefects != null && foundDefects.size() != 0) {
			return foundDefects.iterator();
		}
		return new EmptyIterator();
	}

	/**
	 * Create a temporary (untested or do-not-open) item of the given name.<br>
	 * If the item name is null or empty, it is assumed to be the default.
	 */
	private StaticItem createTemp(TargetLocation target, WebDirectory dir, String name, boolean intermediate)
	throws InterruptedException
	{
		// An empty name means the directory's default page. Its name comes from the directory's
		// "defaultpage" data or, failing that, from DefaultPageFinder.
		if (name.length() == 0) {
			StaticItem item = dir.getDefaultPage();
			// If the directory has a default page, we always defer to it to avoid reproducing the
			// same page over and over in different guises (thereby causing endless problems with the
			// forward-reverse model)
			if (item != null) {
				return null;
			}
			String newName = (String) dir.getData("defaultpage");
			DefaultPageFinder finder = null;
			if (newName == null) {
				finder = new DefaultPageFinder();
				newName = finder.findDefaultPage(dir);
			}
			// This is reached only when the directory data gave no name, so finder is set. If the
			// finder fails too, the item is created under the empty name.
			if (newName == null) {
				if (finder.hasUnknownName()) {
					AppLogger.showMessage(
						WebtoolConstants.get("couldnt.find.default.compound",
							dir.getRelativePath()));
				}
				newName = name;
			}
			item = dir.lookup(target, newName);
			// An existing item under the default name is marked as default and nothing is created.
			if (item != null) {
				// Mark the existing item as the default page
				item.putData("default", WebItem.PERSISTENT_TRUE);
				return null;
			}
			// The directory is locked only while the child is created; the default mark is set
			// after unlocking.
			dir.lock();
			// This should be a compound URL, but unless there is an actual item (as checked
			// for above), the only thing we're going to end up creating is an untested item
			WebOther temp = createUntested(dir, newName, intermediate);
			dir.unlock();
			temp.putData("default", WebItem.PERSISTENT_TRUE);
			return temp;
		} else {
			return createUntested(dir, name, intermediate);
		}
	}

	static WebOther createUntested(WebDirectory dir, String name, boolean intermediate) {
		WebOther item = new WebOther(dir, name, WebItem.UNTESTED);
		// An intermediate reference gets a persistent do-not-open mark. Otherwise the item is
		// marked untested only transiently.
		if (intermediate) {
			item.putData("do not open", WebItem.PERSISTENT_TRUE);
		} else {
			item.putData("untested", WebItem.TRANSIENT_TRUE);
		}
		return item;
	}

	/**
	* Set the root (off the HTTP base) to be used for local sites.
	*/
	public void setRoot(String root) {
		this.root = root;
	}

	/**
	 * A root set by setRoot overrides the site's HTTP base.
	 */
	String getBase(WebSite site) {
		if (root != null) {
			return root;
		}
		return site.getHTTPBase(3);
	}

	protected String patchURL(WebSite site, String url) {
		// Creates the defect vector on first use, so defects from each patch accumulate until
		// lookup resets it.
		if (foundDefects == null) {
			foundDefects = new Vector<String>();
		}
		return patchURL(site, url, foundDefects);
	}
	
	/**
	 * Returns the first separator of either kind. WRONGSLASHES is logged only when a backslash
	 * comes first: "a\\b/c" logs, "a/b\\c" does not.
	 */
	private int indexOfSeparator(String str) {
		int c = str.indexOf('\\');
		int d = str.indexOf('/');
		if (c < 0) {
			return d;
		}
		if (d >= 0 && c >= d) {
			return d;
		}
		if (c >= 0) {
			logDefect(SpecificBadURL.WRONGSLASHES);
		}
		return c;
	}

	/**
	 * Same as indexOfSeparator without logging, so the static getRefType can use it.
	 */
	static int staticIndexOfSeparator(String str) {
		int c = str.indexOf('\\');
		int d = str.indexOf('/');
		if (c < 0) {
			return d;
		}
		if (d >= 0 && c >= d) {
			return d;
		}
		return c;
	}

	/**
	 * Returns whichever separator occurs last, or -1 if there is none.
	 */
	static int indexOfLastSeparator(String str) {
		int a = str.lastIndexOf('/');
		int b = str.lastIndexOf('\\');
		if (b > a) {
			return b;
		}
		return a;
	}
	
	public static String patchURL(WebSite site, String url, Vector<String> foundDefects) {
		url = url.trim();
		// Newlines are removed and the defect logged, except in javascript: URLs, which keep their
		// line breaks.
		if ((url.indexOf('\n') >= 0 || url.indexOf('\r') >= 0) && !StringUtil.startsWithIgnoreCase(url, NL_JAVASCRIPT)) {
			// Remove every occurence of \n and \r
			logDefect(SpecificBadURL.CONTAINSNEWLINE, foundDefects);
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < url.length(); i++) {
				switch (url.charAt(i)) {
				case '\n':
				case '\r':
					// Ignore
					break;
				default:
					b.append(url.charAt(i));
				}
			}
			url = b.toString();
		}
		if (url.indexOf('\t') != -1) {
			logDefect(SpecificBadURL.CONTAINS_TAB, foundDefects);
		}
		if (url.indexOf(' ') != -1) {
			logDefect(SpecificBadURL.CONTAINS_SPACE, foundDefects);
		}
		if (url.indexOf('#') != url.lastIndexOf('#')) {
			logDefect(SpecificBadURL.SEVERAL_POUND_SIGNS, foundDefects);
		}
		if (url.indexOf('\\') != -1) {
			logDefect(SpecificBadURL.WRONGSLASHES, foundDefects);
		}
		if (site != null && url.startsWith("//")) {
			Location source = site.getSource();
			URL sourceURL = source.getURL();
			if (sourceURL != null) {
				url = sourceURL.getProtocol() + ":" + url;
			}
		}
		try {
			// Escape plus signs before the query so that decoding keeps them
            int plus = url.indexOf('+');
            int query = url.indexOf('?');
            if (plus >= 0 && (query < 0 || plus < query)) {
				if (query < 0) {
					url = StringUtil.replace(url, "+", NL_2B);
				} else {
					url = StringUtil.replace(url.substring(0, query), "+", NL_2B) + url.substring(query);
				}
            }
			// Plus signs before the query were turned into %2B just above, so decoding yields a
			// literal plus instead of a space. A plus inside the query still decodes as a space.
			// If decoding rejects a bad escape such as "%zz", the exception is swallowed and the
			// string is returned without decoding.
			url = URLDecoder.decode(url);
		} catch (IllegalArgumentException e) {
		}
		return url;
	}
	
	public int getReason() {
		return reason;
	}
	
	public boolean getClearedDoNotOpen() {
		return clearedDoNotOpen;
	}
	
	/**
	 * Turns a do-not-open mark into a persistent untested mark and records that it did so, for
	 * getClearedDoNotOpen.
	 */
	private void clearDoNotOpen(WebItem item) {
		if (item.getData("do not open") != null) {
			item.clearData("do not open");
			item.putData("untested", WebItem.PERSISTENT_TRUE);
			clearedDoNotOpen = true;
		}
	}

	/**
	 * Look up the item corresponding to the given href in the context of the given page
	 * and website.  Returns null if it can't find the item.
	 */
	public static StaticItem lookupItem(WebSiteCollectionManipulator sitesContainer, WebItem page, WebItem base, String href)
	{
		// A malformed URL is logged and yields null, since lookup has already cleared the result.
		SiteLookupResult slr = new SiteLookupResult(sitesContainer);
		try {
			slr.lookup(page, base, href);
		} catch (MalformedURLException e) {
			AppLogger.logException(e);
		}
		return slr.getItem();
	}

	private StaticItem lookupItemAndCreateIfNeeded(TargetLocation target, WebDirectory dir, String href,
			boolean intermediate)
	throws InterruptedException 
	{
		// Only the name after the last separator is looked up in dir, so "/a/b.html" looks up
		// "b.html". Parameters are stripped only when a separator was found. Returns the created
		// item, or null if the item already existed.
		int c = indexOfLastSeparator(href);
		if (c >= 0) {
			href = href.substring(c+1);
			href = SiteUtil.stripParms(href);
		}
		retItem = dir.lookup(target, href, true);
		if (retItem == null) {
			return retItem = createTemp(target, dir, href, intermediate);
		}
		if (!intermediate) {
			clearDoNotOpen(retItem);
		}
		return null;
	}

}
