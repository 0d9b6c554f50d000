package webtool.site;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.html.HTMLData;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ArrayUtil;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolConstants;
import webtool.form.FormData;
import webtool.html.TagAction;
import webtool.link.DefaultLinkEngine;
import webtool.link.FormPostLink;
import webtool.link.ImageLink;
import webtool.link.LinkType;
import webtool.link.SoundLink;

/**
 * The LinkFinder reads an HTML page and finds links to
 * other URLs in the page. If it finds any internal
 * URL it pushes it on the To Do list. If it does not
 * find an internal WebSite, it tries to create it.
 */
public class LinkFinder extends DefaultLinkEngine
{
	private static final String STR_PROCESS_LINK_HOOK_FAILED = WebtoolConstants.get("processlink.hook.failed");
    private static final String NL_PROCESS_LINK = "ProcessLink";
    /** Action messages */
    private static final String NL_SHOULD_BE_UNREACHABLE = "Should be unreachable!";
    
    /** Protocols for links that can't be followed */
    private static final String NL_JAVASCRIPT = "javascript:";
    private static final String NL_ABOUT = "about:";
    private static final String NL_AFS = "afs:";
    private static final String NL_AIM = "aim:";
    private static final String NL_CID = "cid:";
    private static final String NL_DATA = "data:";
    private static final String NL_FILE = "file:";
    private static final String NL_FINGER = "finger:";
    private static final String NL_FSCOMMAND = "fscommand:";
    private static final String NL_GOPHER = "gopher:";
    private static final String NL_IRC = "irc:";
    private static final String NL_MID = "mid:";
    private static final String NL_MMS = "mms:";
    private static final String NL_NEWS = "news:";
    private static final String NL_NNTP = "nntp:";
    private static final String NL_PNM = "pnm:";
    private static final String NL_PROSPERO = "prospero:";
    private static final String NL_RTSP = "rtsp:";
    private static final String NL_SKYPE = "skype:";
    private static final String NL_TEL = "tel:";
    private static final String NL_TELNET = "telnet:";
    private static final String NL_WAIS = "wais:";
    private static final String NL_WTAI = "wtai:";
    private static final String NL_VBSCRIPT = "vbscript:";
    private static final String NL_VIEW_SOURCE = "view-source:";
    private static final String NL_X_EXEC = "x-exec:";
    private static final String NL_YMSGR = "ymsgr:";
    
    /** Protocols for links that can be followed */
    private static final String NL_HTTP = "http";
    private static final String NL_HTTPS = "https";
    private static final String NL_FTP = "ftp";
    private static final String NL_MAILTO = "mailto";
    
    
    private static final String NL_MC_ICONS_BINARY = "/mc-icons/binary.gif";
    private static final String NL_MC_ICONS_IMAGE = "/mc-icons/image.gif";
    private static final String NL_MC_ICONS_MENU = "/mc-icons/menu.gif";
    private static final String NL_MC_ICONS_MOVIE = "/mc-icons/movie.gif";
    private static final String NL_MC_ICONS_SOUND = "/mc-icons/sound.gif";
    private static final String NL_MC_ICONS_TEXT = "/mc-icons/text.gif";
    private static final String NL_MC_ICONS_UNKNOWN = "/mc-icons/unknown.gif";
    private static final String NL_NS_ICONS_BINARY = "/ns-icons/binary.gif";
    private static final String NL_NS_ICONS_IMAGE = "/ns-icons/image.gif";
    private static final String NL_NS_ICONS_MENU = "/ns-icons/menu.gif";
    private static final String NL_NS_ICONS_MOVIE = "/ns-icons/movie.gif";
    private static final String NL_NS_ICONS_SOUND = "/ns-icons/sound.gif";
    private static final String NL_NS_ICONS_TEXT = "/ns-icons/text.gif";
    private static final String NL_NS_ICONS_UNKNOWN = "/ns-icons/unknown.gif";
    private static final String NL_INTERNAL_EDIT_PLUGIN = "internal-edit-PLUGIN";
    private static final String NL_INTERNAL_EDIT_FORM = "internal-edit-form-element";
    private static final String NL_INTERNAL_EDIT_JAVA = "internal-edit-java";
    private static final String NL_INTERNAL_EDIT_NAMED = "internal-edit-named-anchor";
    private static final String NL_INTERNAL_EDIT_UNSUPPORTED = "internal-edit-unsupported-end-tag";
    private static final String NL_INTERNAL_EDIT_UNSUPPORTED2 = "internal-edit-unsupported-tag";
    private static final String NL_INTERNAL_GOPHER_BINARY = "internal-gopher-binary";
    private static final String NL_INTERNAL_GOPHER_IMAGE = "internal-gopher-image";
    private static final String NL_INTERNAL_GOPHER_INDEX = "internal-gopher-index";
    private static final String NL_INTERNAL_GOPHER_MENU = "internal-gopher-menu";
    private static final String NL_INTERNAL_GOPHER_MOVIE = "internal-gopher-movie";
    private static final String NL_INTERNAL_GOPHER_SOUND = "internal-gopher-sound";
    private static final String NL_INTERNAL_GOPHER_TELNET = "internal-gopher-telnet";
    private static final String NL_INTERNAL_GOPHER_TEXT = "internal-gopher-text";
    private static final String NL_INTERNAL_GOPHER_UNKNOWN = "internal-gopher-unknown";
    private static final String NL_INTERNAL_ICON_BADDATA = "internal-icon-baddata";
    private static final String NL_INTERNAL_ICON_DELAYED = "internal-icon-delayed";
    private static final String NL_INTERNAL_ICON_EMBED = "internal-icon-embed";
    private static final String NL_INTERNAL_ICON_INSECURE = "internal-icon-insecure";
    private static final String NL_INTERNAL_ICON_NOTFOUND = "internal-icon-notfound";
    private static final String NL_INTERNAL_NEWS_FOLLOWUP = "internal-news-followup-and-reply";
    
    /** File types */
    private static final String NL_RA = "ra";
    private static final String NL_RM = "rm";
    private static final String NL_AU = "au";
    private static final String NL_JPG = "jpg";
    private static final String NL_GIF = "gif";
    private static final String NL_JPEG = "jpeg";
    private static final String NL_WMA = "wma";
    private static final String NL_RAM = "ram";
    private static final String NL_MOV = "mov";
    private static final String NL_EXE = "exe";
    private static final String NL_ZIP = "zip";
    private static final String NL_WAV = "wav";
    private static final String NL_MP3 = "mp3";
    private static final String NL_MPG = "mpg";
    private static final String NL_AVI = "avi";
    private static final String NL_DOC = "doc";
    private static final String NL_PDF = "pdf";
    private static final String NL_XLS = "xls";
    private static final String NL_WMV = "wmv";
    private static final String NL_ASX = "asx";
    private static final String NL_AIF = "aif";
    
    /** Other ways to turn down web pages */
    public static DefaultHook processLinkHook = new DefaultHook(NL_PROCESS_LINK);

    private SiteLookupResult slr;
    private ToDoList todo;
    protected WebSiteLoader loader;
    protected LoaderManager manager;
    protected boolean checkScripts;
    CreateListener listener;
    private ScanningEngineUser user;
    
    public LinkFinder(ScanningEngineUser _user, WebSiteLoader _loader, LoaderManager _manager, ToDoList _todo,
    		boolean _checkScripts)
    {
        loader = _loader;
        manager = _manager;
        user = _user;
        slr = new SiteLookupResult(user);
        todo = _todo;
        checkScripts = _checkScripts;
        htmlReader.setFormAction(new TagAction()
        {
        	// Holds the whole form tag text, because action() receives only the action link and
        	// useForm needs both.
        	String tag;
        	
        	/**
        	 * Saves the <form> tag text before checking it.
        	 */
        	protected void check(StringBuffer sb, int start, String html,
        						 LinkType type) throws InterruptedException
        	{
        		// Set before super.check so that the tag is current whenever action() runs for
        		// this form.
        		tag = sb.toString();
        		super.check(sb, start, html, type);
        	}
        	
        	/**
        	 * Saves the <form> tag text before checking it.
        	 */
        	protected void check(String link, int start, String html,
        						 LinkType type) throws InterruptedException
        	{
        		tag = link;
        		super.check(link, start, html, type);
        	}
        	
            protected void action(String link, LinkType type /*ignored*/) {
                useForm(tag, link);
            }
        });
        if (_loader != null && _loader.cache != null) {
            setCache(_loader.cache);
        }
    }
    
    /** If the base URL can't be parsed, report it unless it uses a known protocol. */
    protected void malformedBase(String link, MalformedURLException e)
    {
        // Links with known non-followed protocols such as "javascript:" fail as base URLs without
        // a message.
        if (!isKnownProtocol(link)) {
        	AppLogger.showMessage(WebtoolConstants.get("unable.to.resolve.compound",
        			page.getRelativePath(), link, e.getMessage()));
        }
    }
    
    /** Can't get here. */
    public void processForm(String link) throws InterruptedException
    {
        // Forms go through the TagAction installed in the constructor, which calls useForm
        // instead.
        AppLogger.firewall(NL_SHOULD_BE_UNREACHABLE);
    }

    /**
     * This routine is called when we have a link.
     *
     * @param link the link's text
     * @param type the link's HTML type
     */
    public void processLink(String link, LinkType type)
    	throws InterruptedException
    {
        // Loading mode is implied by the presence of a loader.
        manipulateLink(link, type, loader != null);
    }

    /**
     * This is called when we encounter a <form ...> tag.
     *
     * @param tag the <form ...> tag.
     * @param action the action attribute of the tag.
     */
    protected void useForm(String tag, String action)
    {
        // A page holds a single FormData under "formdata". The first form creates it, changes the
        // page's icon state and begins it. Every later form on the page only adds its tag.
        FormData data = (FormData) page.getData("formdata");
        if (data == null) {
            data = new FormData();
            page.putData("formdata", data);
            page.iconStateChanged();
            data.begin(page);
        }

        data.addTag(tag, fixedURL(action), null);
    }

    protected void manipulateLink(String link, LinkType type, boolean isLoading)
    	throws InterruptedException
    {
        if (skipLink(link, type)) {
            return;
        }

        link = link.trim();

        int n = link.length();

        if (n == 0) {
            return;
        }

        link = cleanupUrl(link); 
        
        // arg starts at the index findURLArguments returns. Anything from '#' on is cut from arg,
        // and an arg left empty becomes null, so fragment-only differences never create separate
        // script items.
        int qm = findURLArguments(link);
        String just_link;
        String arg;

        if (qm < 0) {
            just_link = link;
            arg = null;
        } else {
            just_link = link.substring(0, qm);
            arg = link.substring(qm);

            int fn = arg.indexOf('#');

            if (fn >= 0) {
                arg = arg.substring(0, fn);

                if (arg.length() == 0) {
                    arg = null;
                }
            }
        }        	 

        String postData = null;
        if (type instanceof FormPostLink) {
        	postData = SiteUtil.getPostString(((FormPostLink)type).getPost());
        }

        try {
            StaticItem s =
                slr.createIfNecessary(page, base, just_link,
                	(arg != null || postData != null));

            if (s == null) {
                s = slr.getItem();

                if (s != null) {
                    addRestrictionFromRedirect(s.getURL(), isLoading, s.getSite().isCaseSensitive());
                    // A link with arguments, or a restricted item, is not pushed here. Arguments
                    // are added as a script item below.
                    if (arg != null || (s.isRestricted(true))) {
                    }
                    else if (slr.getClearedDoNotOpen() || 
                             ((loader != null) && loader.refresh && 
                				(s.getData("WebSiteLoader.REFRESH") != null))) {
                        // Mark the link as untested, so we know to test it.
                        s.putData("untested", WebItem.TRANSIENT_TRUE);
                        push(s);
                    }
                    else if (!pushedRedirectedStartURL(s) && s != base) {
                        setItemDepthAndReferrer(s);
                    }
                } else if (s == null && slr.getReason() == SiteLookupResult.EXTERNAL) {
                	WebSite currSite = (base != null) ? base.getSite() : null;
                    WebSite site = createExternalSite(currSite, link, isLoading);

                    if (site != null) {
                    	// The item URL is built from the link without its arguments. The arguments
                    	// become a script item through addScriptArgs below.
                    	URL url = new URL(slr.patchURL(currSite, just_link));
                        // Success, create the URL item.
                        s = (StaticItem) (loader != null ? loader : new WebSiteLoader(null, user, site)).createWebItem(site, url);
                        if (arg != null || postData != null) {
                            // If there are args, let them get added below...
                        } else {
                    	    // ...otherwise add it to the top level!
                            push(s);
                        }
                    }
                }
            } else {
                // A newly created item is pushed unless it is restricted or marked "do not open".
                addRestrictionFromRedirect(s.getURL(), isLoading, s.getSite().isCaseSensitive());
                if (!s.isRestricted(true) &&
                    (s.getData("do not open") == null)) {
                    push(s);
                }
            }
            // Arguments and post data are attached for existing items, new items and items on
            // newly created external sites alike.
            if (s != null && (arg != null || postData != null)) {
            	addScriptArgs(s, arg, postData, just_link.endsWith("/"));
            }
        } catch (MalformedURLException e) {
            // the "isKnownProtocol()" test avoids warnings for links
            // such as javascript: or ymsgr:
            if (!isKnownProtocol(link)) {
            	AppLogger.showMessage(WebtoolConstants.get(
                	"unable.to.resolve.compound2", 
                	page.getRelativePath(), link, Util.getMessage(e))); 
            }
        }
    }
    
    /**
     * Given a link, create and return a new external site.
     * <p>
     * Only http and https links with a host name are used. Returns null if
     * no site is created.
     * 
     * @param currSite  WebSite of base item, i.e. current site, if any.
     * @param link  link to new page
     * @param isLoading  true if loading from a loader
     * @return  the newly created external WebSite or null if there's a problem
     */
    private WebSite createExternalSite(WebSite currSite, String link,
            boolean isLoading)
            throws MalformedURLException
    {
        // Validate the base site, link and host name.
        URL url = new URL(slr.patchURL(currSite, link));

        // We can't create a site out of mailto or ftp.
        String protocol = url.getProtocol();
        // Only http and https links can start a new site. mailto, ftp and any other protocol
        // return null without a message.
        if (protocol != null &&
                (protocol.equalsIgnoreCase("http") ||
                 protocol.equalsIgnoreCase("https"))) {
            // Ok. Protocol is good.
        } else {
            return null;
        }

        // A parsable URL with an empty host is reported and produces no site.
        if (url.getHost().length() == 0) {
        	//  illegal or badly spelled URL
        	AppLogger.showMessage(WebtoolConstants.get("unable.to.resolve.host2", link));
           return null;
        }
        
        String sUrl = url.toString();
        // This runs before the isRestricted check below, so a restriction inserted for a redirect
        // is already in place when that check runs.
        addRestrictionFromRedirect(sUrl, isLoading, false);

        WebSite newSite = null;
        if (user != null && !user.isRestricted(sUrl)) {
        	// Create a new site unless the URL is restricted.
        	newSite = user.createWebSite(url.toString(), false);
        				
        	if (newSite != null && loader != null) {
        		// Limit the loading depth of the new site; -1 means infinite.
        		if (loader.maxLoadingDepth == -1) {
        			// scan deeply
        			newSite.setLoadingDepth(-1);
        		} else {
        			// Figure current starting page depth.
        			WebItem si = getPageSource();

        			if (si != null) {
        				int siteLoadingDepth = 0;
        				// Worked values: a site depth of -1 gives the new site -1 (unlimited). A
        				// page at depth 3 gives 2, or 3 if the page is a redirect. A page at depth
        				// 0 or below gives 0.
        				int sldsite = si.getSite().getLoadingDepth();
        				if (sldsite == -1) {
        					siteLoadingDepth = -1;
        				} else if (getPageDepth() > 0) {
            				siteLoadingDepth = getPageDepth() - 1;
        					if (pageIsARedirect()) {
        						siteLoadingDepth++;
        					}
        				}

        				newSite.setLoadingDepth(siteLoadingDepth);
        			}
        		}
        	}
        }
        
        return newSite;
    }
    
    /**
     * Returns true if page is a redirect.
     * 
     * @return  true if page is a redirect
     */
    private boolean pageIsARedirect()
    {
    	WebItem source = getPageSource();
    	if (source != null) {
    		return source.isRedirect();
    	} else {
    		return false;
    	}
    }
    
    /**
	 * Returns page depth.
	 * 
	 * @return  page depth or zero if not found
	 */
    private int getPageDepth()
    {
    	WebItem source = getPageSource();
    	if (source != null) {
    		return source.getDepth();
    	} else {
    		return 0;
    	}
    }
    
    /**
	 * Returns the page if set, otherwise the base item.
	 * 
	 * @return  page or base web item
	 */
    private WebItem getPageSource()
    {
    	if (page != null) {
    		return page;
    	} else {
    		return base;
    	}
    }
    
    /**
     * When the page is a redirect, adds a restriction for the given URL if
     * the page is at the maximum loading depth or non-restricted redirects
     * are followed.
     * 
     * @param newURL  url to add a restriction for
     * @param isLoading  true if loading from a loader
     * @param isCaseSensitive  true if the restriction is case sensitive
     */
    private void addRestrictionFromRedirect(String newURL,
    									    boolean isLoading,
    									    boolean isCaseSensitive)
    {
		if (isLoading && pageIsARedirect() && newURL != null
				&& user != null) {
			ScanningOptions so = user.getScanningOptions();

			// Restrict the redirect target when the redirecting page sits exactly at the loader's
			// maximum depth, or when the options say to follow non-restricted redirects. Callers
			// pass isLoading as loader != null, which is what lets loader be read here.
			if (getPageDepth() == loader.maxLoadingDepth
					|| so.getFollowNonrestrictedRedirects()) {
				so.insertRestriction(newURL, true, false, isCaseSensitive);
			}
		}
    }
    
    public void addURL(WebItem wi, String url) throws InterruptedException {
    	// The page and base are set first because manipulateLink resolves the URL against them.
    	// The link type is null, so there is no post data and the hook receives a null type.
    	page = wi;
    	base = wi.getItem();
        manipulateLink(url, null, loader != null);
    }
    
    /**
     * Add this page as an ancestor - referrer - if appropriate.
     */
    private void setReferrer(WebItem wi)
    {
        // Without a current page, no origin is recorded.
        if (page != null) {
			wi.addOriginPage(page, getLine());
        }
    }

    /**
	 * Creates a new ScriptItem using args if necessary or returns an existing
	 * item that has to be tested again.
	 * 
	 * @param item
	 *            StaticItem to add args from this link to.
	 * @param args
	 *            a string of args that might be added to the ScriptItem, may be
	 *            null.
	 * @param postData
	 *            post data of the link, may be null.
	 * @param separatorAppearsBeforeArgs
	 *            false if the separator before the args is not allowed.
	 * @return the pushed or added ScriptItem, or null
	 */
    ScriptItem addScriptArgs(StaticItem item, String args, String postData,
    		boolean separatorAppearsBeforeArgs)
    {
        // An existing script item that is refreshed and not yet marked untested is marked
        // untested, and its args and post data are replaced before it is pushed again. An already
        // tested item only has its depth and referrer updated.
        ScriptItem temp = item.lookupScript(args, postData);
        if (temp != null) {
        	// Mark a refreshed item as untested, so we know to test it.
            if ((temp.getData("WebSiteLoader.REFRESH") != null) && 
                (temp.getData("untested") == null)) {
                temp.putData("untested", WebItem.TRANSIENT_TRUE);
                temp.setArg(args);
                temp.setPostData(postData);
                push(temp);
                return temp;
            }
            else if (!temp.isUntested() && !pushedRedirectedStartURL(temp)) {
                // Update depth and referrer of the known item.
            	setItemDepthAndReferrer(temp);
            }
        } else {
            temp = new ScriptItem(item, args);
            // Set when the static item's link did not end with "/".
            if (!separatorAppearsBeforeArgs) {
            	temp.disallowSeparatorBeforeArgs();
            }
            if (postData != null) {
            	temp.setPostData(postData);
            }
            // addScriptItem returning false means an equal script item is already present. That
            // duplicate gets the depth and referrer update instead, and null is returned.
            if (item.addScriptItem(temp)) {
                // A new script item is added to its static item in every case, but it is queued
                // only when checkScripts is on and it is not restricted.
                if (checkScripts && !temp.isRestricted(true)) {
                    push(temp);
                }
                return temp;
            } else {
                // An equal script item exists already; update its depth
                // and referrer.
                ScriptItem dup = item.getDuplicate(temp);
                if (dup != null) {
                	setItemDepthAndReferrer(dup);
                }
                return null;
            }
        }
        return null;
    }

	/**
	 * Checks if the link starts with a known protocol that is not followed.
	 * <p>
	 * The check ignores case.
	 * 
	 * @param link the link to check
	 * @return true if the link uses one of these protocols
	 */
	public static boolean isKnownProtocol(String link) {
		// Each prefix ends with its colon, so "data:" matches "data:..." but not "database.html".
		if ((StringUtil.startsWithIgnoreCase(link, NL_ABOUT)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_AFS)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_AIM)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_CID)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_DATA)) || 
		(StringUtil.startsWithIgnoreCase(link, NL_FILE)) || 
		(StringUtil.startsWithIgnoreCase(link, NL_FINGER)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_FSCOMMAND)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_GOPHER)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_IRC)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_JAVASCRIPT)) || 
		(StringUtil.startsWithIgnoreCase(link, NL_MID)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_MMS)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_NEWS)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_NNTP)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_PNM)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_PROSPERO)) || 
		(StringUtil.startsWithIgnoreCase(link, NL_RTSP)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_SKYPE)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_TEL)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_TELNET)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_WAIS)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_WTAI)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_VBSCRIPT)) || 
        (StringUtil.startsWithIgnoreCase(link, NL_VIEW_SOURCE)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_X_EXEC)) ||
		(StringUtil.startsWithIgnoreCase(link, NL_YMSGR)) ) {
			return true;
		} else {
			return false;
		}
	}
    
	/**
	 * Check if it's one of the protocols that this program can handle.
	 * <p>
	 * The check ignores case.
	 * 
	 * @param link the link to check
	 * @return true if the link uses a supported protocol
	 */
	public static boolean isSupportedProtocol(String link) {
		// The prefixes carry no colon, so only the leading letters have to match. Case is ignored.
		if ((StringUtil.startsWithIgnoreCase(link, NL_HTTP)) ||
				(StringUtil.startsWithIgnoreCase(link, NL_HTTPS)) ||
				(StringUtil.startsWithIgnoreCase(link, NL_FTP)) ||
				(StringUtil.startsWithIgnoreCase(link, NL_MAILTO))
		) {
			return true;
		} else {
			return false;
		}
	}
    
	private static final String[] netscapeIcons = { NL_MC_ICONS_BINARY,
			NL_MC_ICONS_IMAGE, NL_MC_ICONS_MENU, NL_MC_ICONS_MOVIE,
			NL_MC_ICONS_SOUND, NL_MC_ICONS_TEXT, NL_MC_ICONS_UNKNOWN,
			NL_NS_ICONS_BINARY, NL_NS_ICONS_IMAGE, NL_NS_ICONS_MENU,
			NL_NS_ICONS_MOVIE, NL_NS_ICONS_SOUND, NL_NS_ICONS_TEXT,
			NL_NS_ICONS_UNKNOWN, NL_INTERNAL_EDIT_PLUGIN,
			NL_INTERNAL_EDIT_FORM, NL_INTERNAL_EDIT_JAVA,
			NL_INTERNAL_EDIT_NAMED, NL_INTERNAL_EDIT_UNSUPPORTED,
			NL_INTERNAL_EDIT_UNSUPPORTED2, NL_INTERNAL_GOPHER_BINARY,
			NL_INTERNAL_GOPHER_IMAGE, NL_INTERNAL_GOPHER_INDEX,
			NL_INTERNAL_GOPHER_MENU, NL_INTERNAL_GOPHER_MOVIE,
			NL_INTERNAL_GOPHER_SOUND, NL_INTERNAL_GOPHER_TELNET,
			NL_INTERNAL_GOPHER_TEXT, NL_INTERNAL_GOPHER_UNKNOWN,
			NL_INTERNAL_ICON_BADDATA, NL_INTERNAL_ICON_DELAYED,
			NL_INTERNAL_ICON_EMBED, NL_INTERNAL_ICON_INSECURE,
			NL_INTERNAL_ICON_NOTFOUND, NL_INTERNAL_NEWS_FOLLOWUP };

	/**
	 * Checks if link string matches one of Netscape's internal icons.
	 * 
	 * @param link the link to check
	 * @return true if the link is an internal icon
	 */
	public static boolean isNetscapeInternalIcon(String link) {
		Sorter s = new Sorter() {
			public int compare(Object a, Object b) {
				return ((String) a).compareTo((String) b);
			}
		};

		if (ArrayUtil.find(netscapeIcons, s, link) >= 0) {
			return true;
		} else {
			return false;
		}
	}

    public void scan(WebItem s, BatchContext bc) throws IOException, InterruptedException {
        // Cleared before each scan so that HTMLData from an earlier item is not left behind. _scan
        // sets it for the current data.
        lastData = null;
        super.scan(s, bc);
    }
    
    HTMLData lastData = null;
    protected void _scan(WebItemReference wir, HTMLData data) throws InterruptedException {
        lastData = data;
        super._scan(wir, data);
    }
    
    /**
     * Two-letter extensions, compared in lower case in skipLink.
     */
    static String[] ext2 = new String[] {
        NL_RA, NL_RM, NL_AU 
    };

    /**
     * Three-letter extensions, compared in lower case in skipLink.
     */
    static String[] ext3 = new String[] {
        NL_JPG, NL_GIF, NL_JPEG, NL_WMA, NL_RAM, NL_MOV, NL_EXE, NL_ZIP, 
        NL_WAV, NL_MP3, NL_MPG, NL_AVI, NL_DOC, NL_PDF, NL_XLS, NL_WMV, 
        NL_ASX, NL_AIF
    };
    
    /**
     * Shared by all instances, and checked on every link in skipLink.
     */
    public static boolean skipImages = false;
    
    boolean skipLink(String link, LinkType type) {
    	// When a process-link hook is installed, any result it does not report as true skips the
    	// link. If the hook throws, the message is shown and the link is processed as usual.
    	if (!processLinkHook.isEmpty()) {
    		try {
    			Object ret[] = processLinkHook.collect(new Object[] { link, type }, App.getAppContext());
    			if (!processLinkHook.isTrue(ret)) {
    				return true;
    			}
    		} catch (UserMethodException e) {
			e.showMessage(STR_PROCESS_LINK_HOOK_FAILED+" ", 0);
    		}
    	}

    	// With skipImages on, image and sound links are always skipped. Other links are skipped by
    	// the text after their last dot, which must not be at index 0. Example: "clip.MP3" gives
    	// "mp3", which is in ext3, so the link is skipped. Extensions of any other length fall
    	// through to false.
    	if (skipImages) {
    		// Skip images, sounds and files with known media extensions.
    		if (type instanceof ImageLink || type instanceof SoundLink) {
    			return true;
    		}
    		int i = link.lastIndexOf('.');
    		if (i > 0) {
    			link = link.substring(i+1);
    			int len = link.length();
    			if (len == 2) {
    				link = link.toLowerCase();
    				for (i = 0; i < ext2.length; i++) {
    					if (link.equals(ext2[i])) {
    						return true;
    					}
    				}
    				return false;
    			} else if (len == 3) {
    				link = link.toLowerCase();
    				for (i = 0; i < ext3.length; i++) {
    					if (link.equals(ext3[i])) {
    						return true;
    					}
    				}
    				return false;
    			}
    		}
    	}    	
    	return false;
    }
    
	/**
	 * A null item is reported through the firewall and ignored.
	 */
	void push(WebItem item) {
		if (item == null) {
			AppLogger.firewall("Item is null.");
			return;
		}

		// The listener is told about the item before okToLoad decides whether to queue it. Items
		// marked for refresh are not reported to the listener.
		if (listener != null && (item.getData("WebSiteLoader.REFRESH") == null)) {
			listener.create(item);
		}
		
		if (loader != null) {
			if (!loader.okToLoad(item)) {
				return;
			}
		}

		// Set depth and referrer list.
		setItemDepthAndReferrer(item);

		// Items the loader tracks by depth (maxLoadingDepth >= 0) that still carry depth -1 after
		// setItemDepthAndReferrer go to the loader as additional pages. A redirect page, an
		// unlimited loader or any set depth sends the item to the manager, or to the to-do list
		// when there is no manager.
		if (!pageIsARedirect() && loader != null && loader.maxLoadingDepth >= 0 && item.getDepth() == -1) {
			AuxDataVector temp = item.getScriptArgs();

			// If there are pending scripts, mark the item as not to be opened.
			if (temp != null && temp.size() > 0 && slr.getClearedDoNotOpen()) {
				item.putData("do not open", WebItem.PERSISTENT_TRUE);
			}
			// Let the loader queue it as an additional page.
			loader.addAdditionalPageToLoad(item);
		} else if (manager == null) {
			todo.push(WebItemHandle.create(item));
		} else {
			manager.push(item);
		}
	}
    
	/**
	 * Sets the item's depth to its page's depth less one or, if the page is a
	 * redirect, to the page's depth with the parent of the page's depth object.
	 * 
	 * @param other item to set the depth for
	 */
    private void setItemDepth(WebItem other) {
    	int pageDepth = getPageDepth();

    	// If other depth not yet set or if it's lower than current depth, reset
    	// it.
    	WebSite wsi = getPageSource().getSite();
    	int sldSite = (wsi != null) ? wsi.getLoadingDepth() : -1;
    	// The depth is reset when it was never set, or when this page has a greater depth than the
    	// item already holds. It is also reset when the site loads without limit, this page's
    	// depth is negative and the item's depth is non-negative.
    	if ((other.getDepthObject() == null) || (pageDepth > other.getDepth()) ||
    	// Also if the site loads without limit and the page has no depth.
    	(sldSite == -1 && pageDepth < 0 && other.getDepth() >= 0)) {

    		WebItem sourceItem = getPageSource();
    		Depth sourceaux = (sourceItem == null) ? null : sourceItem
    				.getDepthObject();

    		// ... if it's not from a redirection, then reduce its parent's depth by one.
    		if (!pageIsARedirect()) {
    			// Example: from a page at depth 3 the item gets depth 2 with the page's depth
    			// object as parent. From a redirect page it keeps depth 3 and uses the parent of
    			// the page's depth object, so a redirect does not use up a level.
    			pageDepth--;
    		} else if (sourceaux != null) {
    			// Otherwise use the ancestor of the source object's depth,
    			// so the source's depth isn't modified.
    			sourceaux = sourceaux.getParentDepth();
    		}

    		other.setDepth(pageDepth, sourceaux);
    	}
    }

    /**
     * Removes line feeds, carriage returns and tabs from the URL.
     */
    public static String cleanupUrl(String s)
    {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // Only LF, CR and tab are dropped, and spaces stay. Example: "a\n b\tc" becomes "a
            // bc".
            if ((c == '\n') || (c == '\r') || (c == '\t')) {
		continue; // Removes nothing if no CR,LF,TAB found.
            }
            buf.append(c);
        }

        return buf.toString();
    }
    
    /**
     * Pushes the item when the page is a redirect to the start of the item's site.
     * 
     * @param item	item that represents what would currently be added, i.e. 
     * 				a static URL item, script item or dirscan item.
     * @return	true if is redirection page and item URL is site's starting page
     */
    private boolean pushedRedirectedStartURL(WebItem item) {
    	if (!pageIsARedirect()) {
    		return false;
    	} else {
    		String itemUrl = item.getURL();
    		WebSite itemSite = item.getSite();

    		/*
    		 * If the page is a redirection and the item is the
    		 * starting URL of its site, push the item.
    		 */
    		if (StringUtil.compareTo(itemSite.getStartingURL(), itemUrl, 
    						!itemSite.isCaseSensitive()) == 0) {
    			push(item);
    			return true;
    		} else {
    			return false;
    		}
    	}
    }
    
	/**
	 * Sets item's depth and references.
	 * 
	 * @param item
	 *            item to set depth and referrers for
	 */
	private void setItemDepthAndReferrer(WebItem item) {
		setItemDepth(item);
		setReferrer(item);
	}
}
