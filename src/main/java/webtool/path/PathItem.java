/*
 * Represents one step of a recorded path. A step either wraps a StaticItem of a site or, when no
 * item is available, keeps the URL text under PATHID in its data map, plus SITENAME when the step
 * came from a broken item. Content is fetched through PathOpener when bi is set, not blocked and
 * the caller is off the event dispatch thread; otherwise it is fetched directly from the item's
 * site or over HTTP. markBroken and restoreItem switch between the item form and the
 * PATHID/SITENAME form. Serialization stores a handle to the target, and resolve(project) must be
 * called after reading to turn that handle back into an item.
 */
package webtool.path;

import com.ellelia.app.ObsoleteVersion;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.html.HTMLData;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.gui.IdentifiableErrorSourceContainer;
import webtool.gui.WebtoolConsole;
import webtool.imagetest.ImageVerifier;
import webtool.imagetest.ImageVerifierProvider;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.site.AuxString;
import webtool.site.DefaultHttpLoader;
import webtool.site.DynamicItem;
import webtool.site.HTMLByteCache;
import webtool.site.IdentifiableErrorSource;
import webtool.site.Location;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.tool.RegressionInfo;
import webtool.util.WebtoolCommonUtil;

public class PathItem extends DynamicItem
    implements DataSourceUser, IdentifiableErrorSource, ImageVerifierProvider
{
    /**
     * Localized message resolved once at class load; getReader throws it when a SITENAME record
     * marks the step as a broken link.
     */
    private static final String NYI_BROKEN_LINK = WebtoolConstants.get(
            "nyi.broken.link");

    private static final String INTERMEDIATE_NAME = "INTERMEDIATE";
    private static final String PATHTARGET_NAME = "PATHTARGET";
    private static final String PATHURL_NAME = "PATHURL";
    private static final String PATHID_NAME = "PATHID";
    private static final String SITENAME_NAME = "sitename";

    private static final String PATHWINDOW_NAME = "PATHWINDOW";
    private static final String MAILSUBJECT_NAME = "MAILSUBJECT";
    private static final String MAILBODY_NAME = "MAILBODY";
    private static final String MAILSKIP_NAME = "MAILSKIP";
    private static final String REQUIRED_NAME = "REQUIRED";
    private static final String MISSING_NAME = "MISSING";
    private static final String CHILDREN_NAME = "CHILDREN";
    private static final String SCANNING_NAME = "SCANNING";
    private static final String MYREF_NAME = "MYREF";

    private static final String SHORT_STRING_NULL_ITEM_MSG =
            "PathItem.shortString(): item is null";
    private static final String DISPLAY_STRING_NULL_ITEM_MSG =
            "PathItem.displayString(): item is null";

    private static final String REFERER_HEADER = "Referer";
    private static final String SERIALIZATION_MISMATCH_MSG =
            "Serialization wrote something it shouldn't have: ";
    private static final String WEB_SITE_PREFIX = "WebSite ";
    private static final String NOT_FOUND_SUFFIX = " is not found.";
    private static final String NO_ITEM_PATHID_MSG = "No item or pathid: ";

    private static final String MAILTO_PREFIX = "mailto:";

    /**
     * Byte version written by writeExternal for non-cache output; readExternal rejects 1 to 7 as
     * obsolete and any other value except this one as unsupported.
     */
    private static final int VERSION = 8;

    /**
     * Keys into the inherited data map; the values are AuxString text or the
     * WebItem.PERSISTENT_TRUE marker, whose mere presence is tested by the boolean getters.
     */
    public static final String INTERMEDIATE =
            "INTERMEDIATE";
    public static final String PATHTARGET =
            "PATHTARGET";
    public static final String PATHURL =
            "PATHURL";
    protected static final String PATHID =
            "PATHID";
    protected static final String SITENAME =
            "sitename";

    public static final String PATHWINDOW =
            "PATHWINDOW";
    public static final String MAILSUBJECT =
            "MAILSUBJECT";
    public static final String MAILBODY =
            "MAILBODY";
    public static final String MAILSKIP = "MAILSKIP";
    public static final String REQUIRED = "REQUIRED";
    public static final String MISSING = "MISSING";
    static final String CHILDREN = "CHILDREN";
    static final String SCANNING = "SCANNING";
    private static final String MYREF = "MYREF";

    /**
     * Transient, so writeExternal never writes it and a PathItem built by readFrom gets no value
     * for it from the stream; open, getReader, createData and getImageVerifier check it for null
     * for this reason.
     */
    protected transient BrowserItem bi;

    /**
     * Required by readFrom, which builds instances, including subclasses, through
     * Class.newInstance and so needs an accessible no-argument constructor.
     */
    public PathItem()
    {
    }

    /**
     * Marks the wrapped item as in use by a path and no longer untested, then registers this step
     * with bi; the field bi is not assigned here.
     */
    public PathItem(BrowserItem bi, StaticItem item)
    {
        super(item);
        item.clearData("untested");
        item.putData("used by path", WebItem.PERSISTENT_TRUE);
        bi.add(this);
    }

    /**
     * Splits off the argument part first, so lookup uses only the base; for example, if
     * findURLArguments returns 8 for "a/b.html?x=1", base is "a/b.html" and arg is "?x=1".
     */
    public PathItem(BrowserItem bi, String url)
    {
        super(null);
        String base = null;
        String arg = null;
        int idx = SiteUtil.findURLArguments(url);
        if(idx < 0)
        {
            base = url;
        }
        else
        {
            base = url.substring(0, idx);
            arg = url.substring(idx);
        }
        // Lookup starts at the root of bi's site; with no site, null is passed as both roots.
        // Exceptions are only logged, leaving the result empty so the PATHID branch below runs.
        SiteLookupResult slr = new SiteLookupResult(bi.getProject());
        try
        {
            WebSite site = bi.getRoot();
            WebItem root = null;
            if(site != null)
            {
                root = site.getRoot();
            }
            slr.createIfNecessary(root, root, base, false);
        }
        catch(InterruptedException e)
        {
            AppLogger.logException(e);
        }
        catch(MalformedURLException e)
        {
            AppLogger.logException(e);
        }
        // When nothing is found, the whole URL, arguments included, is stored in PATHID and args
        // stays unset, so getURL and shortString read the arguments from PATHID alone.
        StaticItem item = slr.getItem();
        if(item != null)
        {
            this.setItem(item);
            item.clearData("untested");
            item.putData("used by path", WebItem.PERSISTENT_TRUE);
            this.setArg(arg);
        }
        else
        {
            this.putData(PATHID, new AuxString(normalize(url)));
        }
        bi.add(this);
    }

    /**
     * Converts backslashes only before the first '?', leaving query text alone; for example,
     * "a\b.html?p=c\d" becomes "a/b.html?p=c\d".
     */
    protected static String normalize(String url)
    {
        int question = url.indexOf('?');
        if(question < 0)
        {
            return url.replace('\\', '/');
        }
        String prefix = url.substring(0, question);
        String suffix = url.substring(question);
        return prefix.replace('\\', '/') + suffix;
    }

    /**
     * Takes the base text from the item, else from PATHID, else an empty string with a firewall
     * log entry; then appends args, and wraps the result in a localized pattern when POST data is
     * present.
     */
    public String shortString()
    {
        String base;
        if(this.item != null)
        {
            base = this.item.toString();
        }
        else
        {
            AuxString as = (AuxString)this.getData(PATHID);
            if(as != null)
            {
                base = as.toString();
            }
            else
            {
                AppLogger.firewall(SHORT_STRING_NULL_ITEM_MSG);
                base = "";
            }
        }
        if(this.args != null)
        {
            if(this.getPostData() != null)
            {
                return WebtoolConstants.get("post.compound2", base, this.args);
            }
            else
            {
                return base + this.args;
            }
        }
        else
        {
            if(this.getPostData() != null)
            {
                return WebtoolConstants.get("post.compound", base);
            }
            else
            {
                return base;
            }
        }
    }

    /**
     * Follows the same base and suffix rules as shortString, but also falls back to an unresolved
     * MYREF reference (the state between readExternal and resolve), and trims a trailing separator
     * before appending args.
     */
    public String displayString(boolean fullURL)
    {
        if(fullURL)
        {
            return this.getDisplayURL();
        }
        String base;
        if(this.item != null)
        {
            base = this.item.displayString();
        }
        else
        {
            AuxString as = (AuxString)this.getData(PATHID);
            if(as != null)
            {
                base = as.toString();
            }
            else
            {
                WebItemReference ref = (WebItemReference)getData(MYREF);
                if(ref == null)
                {
                    AppLogger.firewall(DISPLAY_STRING_NULL_ITEM_MSG);
                    base = "";
                }
                else
                {
                    base = ref.displayString();
                }
            }
        }
        if(this.args != null)
        {
            if(this.getPostData() != null)
            {
                return WebtoolConstants.get("post.compound2", base, this.args);
            }
            else
            {
                base = stripLastSeparatorIfNeeded(base);
                return base + this.args;
            }
        }
        else
        {
            if(this.getPostData() != null)
            {
                return WebtoolConstants.get("post.compound", base);
            }
            else
            {
                return base;
            }
        }
    }

    public String toString()
    {
        return this.shortString();
    }

    public BrowserItem getBrowserItem()
    {
        return bi;
    }

    public String shortName()
    {
        return WebtoolConstants.get("path.compound", this.getName());
    }

    public String getName()
    {
        if(this.item == null)
        {
            AuxString as = (AuxString)this.getData(PATHID);
            if(as == null)
            {
                // Returns null here, so callers such as shortName must tolerate a missing name.
                AppLogger.firewall("!");
                return null;
            }
            String title = as.toString();
            int x = title.indexOf('?');
            String s;
            if(x > 0)
            {
                s = title.substring(0, x);
            }
            else
            {
                s = title;
            }
            x = s.lastIndexOf('/');
            if(x < 0)
            {
                return s;
            }
            return s.substring(x + 1);
        }
        else
        {
            return super.getName();
        }
    }

    /**
     * Uses PathWalker.ALLOW_HTML_MODIFICATION as the default HTML modification setting.
     */
    public InputStreamConnection open(
            BatchContext bc) throws IOException, InterruptedException
    {
        return open(PathWalker.ALLOW_HTML_MODIFICATION, bc);
    }

    /**
     * Steps run in a fixed order: cached bytes first, then the blocked check, then PathOpener off
     * the event dispatch thread. Only on the event dispatch thread, or with no bi, does it open
     * the target directly, logging a firewall entry when bi is set.
     */
    public InputStreamConnection open(boolean modifyHTML,
            BatchContext bc) throws IOException, InterruptedException
    {
        InputStream in = getCache();
        if(in != null)
        {
            return new InputStreamConnection(in);
        }
        if(bi != null)
        {
            if(bi.isBlocked())
            {
                throw new InterruptedException(WebtoolConstants.get(
                        "path.is.blocked.compound", shortName()));
            }
            // outside the event dispatch thread, open through PathOpener
            if(!SwingUtil.isEventDispatchThread())
            {
                in = (new PathOpener(bi.getProject(), modifyHTML)).open(bi, this, bc);
                return new InputStreamConnection(in);
            }
            AppLogger.firewall("");
        }
        // POST bytes, when present, switch both branches below from GET to a POST request.
        byte[] post = getPostBytes();
        // An item-less step must have PATHID; if SITENAME is also set, the step is a broken-link
        // record from markBroken and is refused with an IOException instead of being fetched.
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(PATHID);
            if(aux == null)
            {
                throw new UnreachableCodeException();
            }
            AuxString aux2 = (AuxString)getData(SITENAME);
            if(aux2 != null)
            {
                throw new IOException(
                        WebtoolConstants.get("broken.link.compound", aux));
            }
            // PATHID must be an absolute URL here; relative text makes the URL constructor throw
            // MalformedURLException, which is an IOException.
            URL url = new URL(aux.toString());
            WebProject project = WebtoolApp.getWebtoolApp().getProject();
            DefaultHttpLoader loader = new DefaultHttpLoader(project);
            loader.setFollowRedirects(true);
            // A Referer header is added only when getReferrer returns a value; a fresh loader that
            // follows redirects is built for each call.
            Hashtable props = new Hashtable();
            String referrer = getReferrer();
            if(referrer != null)
            {
                props.put(REFERER_HEADER, referrer);
            }
            URLConnectionHandle handle;
            if(post == null)
            {
                handle = SiteUtil.openConnection(
                        loader, loader, url, props);
            }
            else
            {
                // use POST data if we have it
                handle = SiteUtil.openPostConnection(
                        loader, loader, url, post, props);
            }
            return new InputStreamConnection(
                    handle.getInputStream(),
                    WebtoolCommonUtil.getEncodingFromConnectionHandle(handle));
        }
        else
        {
            // For an item, the site opens the URL. An encoding is reported only when the returned
            // handle is a URLConnectionHandle; otherwise it is left null.
            URL url = new URL(this.getURL());
            URLHandle handle = this.item.getSite().openURL(url, post);
            String encoding = null;
            if(handle instanceof URLConnectionHandle)
            {
                encoding = WebtoolCommonUtil.getEncodingFromConnectionHandle(
                        (URLConnectionHandle)handle);
            }
            return new InputStreamConnection(handle.getInputStream(), encoding);
        }
    }

    /**
     * Uses the same routing rule as open: PathOpener only when bi is set, not blocked and off the
     * event dispatch thread; otherwise the inherited creation.
     */
    protected HTMLData createData(
            MessageStrategy ms,
            BatchContext bc,
            int code,
            boolean doProcessIncludes) throws IOException, InterruptedException
    {
        // If it's not blocked or in the EDT, use PathOpener to open it.
        if((bi != null) && !bi.isBlocked() && !SwingUtil.isEventDispatchThread())
        {
            return (new PathOpener(bi.getProject())).getHTML(bi, this, bc);
        }
        else
        {
            return super.createData(ms, bc, code, doProcessIncludes);
        }
    }

    /**
     * Follows the same decision order as open, but sends no Referer header, uses NYI_BROKEN_LINK
     * as the broken-link message, and returns a Reader built from the connection.
     */
    public Reader getReader(BatchContext bc) throws IOException, InterruptedException
    {
        Reader reader = getCacheReader();
        if(reader != null)
        {
            return reader;
        }
        if(bi != null)
        {
            if(bi.isBlocked())
            {
                throw new InterruptedException(WebtoolConstants.get(
                        "path.is.blocked.compound", shortName()));
            }
            // outside the event dispatch thread, open through PathOpener
            if(!SwingUtil.isEventDispatchThread())
            {
                return (new PathOpener(bi.getProject())).getReader(bi, this, bc);
            }
            AppLogger.firewall("In event dispatch thread");
        }
        byte[] post = getPostBytes();
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(PATHID);
            if(aux == null)
            {
                throw new UnreachableCodeException();
            }
            AuxString aux2 = (AuxString)getData(SITENAME);
            if(aux2 != null)
            {
                throw new IOException(NYI_BROKEN_LINK);
            }
            URL url = new URL(aux.toString());
            WebProject project = WebtoolApp.getWebtoolApp().getProject();
            DefaultHttpLoader loader = new DefaultHttpLoader(project);
            loader.setFollowRedirects(true);
            URLConnectionHandle handle;
            if(post == null)
            {
                handle = SiteUtil.openConnection(loader, loader, url);
            }
            else
            {
                // use POST data if we have it
                handle = SiteUtil.openPostConnection(loader, loader, url, post);
            }
            return URLUtil.createReader(handle);
        }
        else
        {
            URL url = new URL(this.getURL());
            return this.item.getSite().getReader(url, post);
        }
    }

    /**
     * For an item-less step without SITENAME, returns PATHID exactly as stored. With a site, the
     * stored path is resolved against the directory of the site's source URL, and args are
     * appended.
     */
    public String getURL()
    {
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(PATHID);
            if(aux == null)
            {
                throw new UnreachableCodeException();
            }
            String title = aux.toString();
            WebSite site = getSite();
            if(site == null)
            {
                return title;
            }
            // Strips a leading "./" or ".\", keeps "." as is, and only logs any other form before
            // using it unchanged.
            if(title.startsWith(".\\"))
            {
                title = title.substring(2);
            }
            else if(title.startsWith("./"))
            {
                title = title.substring(2);
            }
            else if(title.equals("."))
            {
                ;
            }
            else
            {
                AppLogger.firewall(title);
            }
            Location source = site.getSource();
            String url = source.getURL().toString();
            int c = url.lastIndexOf('/');
            if(c > 0 && c != url.length()-1)
            {
                // Chop down to last '/' unless it's after "http://"
                if(c > 7)
                {
                    url = url.substring(0, c+1);
                }
                else
                {
                    url = url + "/";
                }
            }
            String base = (url + title).replace('\\', '/');
            if(this.args == null)
            {
                return base;
            }
            else
            {
                return base + this.args;
            }
        }
        else
        {
            return super.getURL();
        }
    }

    /**
     * Writes the runtime class name before the fields so that readFrom can recreate the same
     * subclass.
     */
    public final void writeOn(
            SerializationOutput out,
            boolean cache) throws IOException
    {
        out.startClass(this);
        out.writeClassName();
        this.writeExternal(out, cache);
        out.endClass();
    }

    /**
     * With old set, no class header is read and a plain PathItem is built. Otherwise the class is
     * named by the stream; ClassNotFoundException propagates, and instantiation failures become
     * IOExceptions carrying only the message.
     */
    public static PathItem readFrom(SerializationInput in, boolean cache, boolean old)
            throws IOException, ClassNotFoundException
    {
        PathItem pi;
        if(old)
        {
            pi = new PathItem();
        }
        else
        {
            try
            {
                in.startClass();
                // "reflection magic" to "construct" a PathItem subclass.
                String className = in.readClassName();
                pi = (PathItem)(Class.forName(className).newInstance());
            }
            catch(InstantiationException e)
            {
                throw new IOException(e.getMessage());
            }
            catch(IllegalAccessException e)
            {
                throw new IOException(e.getMessage());
            }
        }
        pi.readExternal(in, cache);
        in.endClass();
        return pi;
    }

    /**
     * The version byte is skipped for cache output, and readExternal then assumes VERSION, so both
     * sides must pass the same cache flag.
     */
    public void writeExternal(SerializationOutput out, boolean cache)
            throws IOException
    {
        if(!cache)
        {
            out.writeByteVersion(VERSION);
        }
        super.writeExternal(out, cache);
        // Save the target; either the actual item, or a reference to it.
        if(this.item == null)
        {
            WebItemReference ref = (WebItemReference)getData(MYREF);
            if(ref == null)
            {
                out.writeBoolean(false, "myref");
            }
            else
            {
                out.writeBoolean(true, "myref");
                ref.writeHandle(out, null);
            }
        }
        else
        {
            out.writeBoolean(true, "myref");
            WebItemHandle.create(this.item).writeHandle(out, null);
        }
    }

    /**
     * Reads in the same order writeExternal writes: version, inherited fields, flag, handle. The
     * handle goes into disposable data under MYREF, and item stays null until resolve is called.
     */
    public int readExternal(SerializationInput in, boolean cache)
            throws IOException, ClassNotFoundException
    {
        int version = cache ? VERSION : in.readByteVersion();
        switch(version)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            throw new ObsoleteVersion(version);
        case VERSION:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in, cache);
        switch(version)
        {
        case VERSION:
            if(in.readBoolean("myref"))
            {
                WebItemReference ref = WebItemHandle.readFrom(in, null);
                this.putDisposableData(MYREF, ref);
            }
            return version;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Replaces the MYREF reference with the item it refers to.
     * If the item can't be found, the site name and path are
     * stored instead.
     */
    public void resolve(WebProject project)
    {
        WebItemReference ref = (WebItemReference)getData(MYREF);
        if(ref != null)
        {
            // MYREF is cleared before the lookup, so a second call does nothing. When the lookup
            // fails, the step falls back to the same SITENAME/PATHID form that markBroken
            // produces.
            this.clearData(MYREF);
            this.item = (StaticItem)ref.getWebItem(project);
            if(this.item == null)
            {
                AppLogger.firewall(
                        SERIALIZATION_MISMATCH_MSG
                        + ref.getSiteName() + " " + ref.displayString());
                this.putData(SITENAME, new AuxString(ref.getSiteName()));
                this.putData(PATHID, new AuxString(
                        normalize(ref.displayString())));
            }
        }
    }

    /**
     * An item-less step finds its site by linear name search over the project's sites. It returns
     * null when SITENAME is absent, and also when there is no project or no match, logging those
     * two cases.
     */
    public WebSite getSite()
    {
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(SITENAME);
            if(aux == null)
            {
                return null;
            }
            String siteName = aux.getValue();
            WebProject project = WebProject.getWebProject(this);
            if(project != null)
            {
                for(Iterator it = project.getSites(); it.hasNext(); )
                {
                    WebSite site = (WebSite)it.next();
                    if(site.getName().equals(siteName))
                    {
                        return site;
                    }
                }
            }
            AppLogger.firewall(WEB_SITE_PREFIX + siteName + NOT_FOUND_SUFFIX);
            return null;
        }
        else
        {
            return super.getSite();
        }
    }

    // PathItem:
    public void setTarget(String target)
    {
        if(target != null)
        {
            target = target.trim();
            if(target.length() == 0)
            {
                target = null;
            }
        }
        if(target == null)
        {
            this.clearData(PATHTARGET);
        }
        else
        {
            this.putData(PATHTARGET, new AuxString(target));
        }
    }

    // PathItem:
    public String getTarget()
    {
        AuxString aux = (AuxString)this.getData(PATHTARGET);
        if(aux == null)
        {
            return null;
        }
        return aux.getValue();
    }

    // PathItem:
    public void setWindow(BrowserContainer window)
    {
        if(window == null)
        {
            this.clearData(PATHWINDOW);
        }
        else
        {
            this.putData(PATHWINDOW,
                    new AuxString(window.signature()));
        }
    }

    // PathItem:
    public void setWindow(String sig)
    {
        if(sig == null)
        {
            this.clearData(PATHWINDOW);
        }
        else
        {
            this.putData(PATHWINDOW, new AuxString(sig));
        }
    }

    public String getWindow()
    {
        AuxString aux = (AuxString)this.getData(PATHWINDOW);
        if(aux == null)
        {
            return null;
        }
        return aux.getValue();
    }

    // PathItem:
    public String getFinalTarget()
    {
        String target = this.getTarget();
        if(target != null)
        {
            return target;
        }
        return getOriginatingFrameName();
    }

    // PathItem:
    public String getOriginatingFrameName()
    {
        String window = getWindow();
        if(window != null)
        {
            int x = window.lastIndexOf('=');
            if(x > 0)
            {
                String frameName = window.substring(0, x);
                int y = frameName.lastIndexOf('&');
                if(y >= 0)
                {
                    frameName = frameName.substring(y + 1);
                }
                int z = frameName.indexOf('(');
                if(z > -1)
                {
                    frameName = frameName.substring(0, z);
                }
                if(frameName.length() > 0)
                {
                    return frameName;
                }
            }
        }
        return null;
    }

    // PathItem:
    public int getOriginatingWindowIndex()
    {
        String window = getWindow();
        if(window != null)
        {
            int idx = window.indexOf('(');
            if(idx >= 0)
            {
                int idx2 = window.indexOf(')',idx);
                if(idx2 >= 0 && idx2 > idx+1)
                {
                    return Integer.parseInt(window.substring(idx+1,idx2));
                }
            }
        }
        return 0;
    }

    // PathItem:
    public BrowserContainer getWindow(BrowserContext context)
    {
        AuxString aux = (AuxString)this.getData(PATHWINDOW);
        if(aux == null)
        {
            return context.getTop();
        }
        return context.decodeSignature(aux.getValue(), true);
    }

    public void setRealURL(String url)
    {
        if(url == null)
        {
            this.clearData(PATHURL);
        }
        else
        {
            this.putData(PATHURL, new AuxString(url));
        }
    }

    // PathItem:
    public String getRealURL()
    {
        AuxString aux = (AuxString)this.getData(PATHURL);
        if(aux == null)
        {
            return null;
        }
        return aux.getValue();
    }

    // PathItem:
    public void setBroken(Exception e)
    {
        this.setBroken(0);
    }

    /**
     * Sets the MIME type that isBroken tests, then converts the step to its item-less record
     * through markBroken.
     */
    public void setBroken(int code)
    {
        this.setMIMEType(MIMEType.MELRIRIX_BROKEN);
        this.markBroken();
    }

    // PathItem:
    public void markBroken()
    {
        if(this.item != null)
        {
            this.putData(SITENAME, new AuxString(this.item.getSite().getName()));
            this.putData(PATHID, new AuxString(normalize(this.item.displayString())));
            this.item = null;
            // drop regression info unless it still has a current control
            RegressionInfo info = (RegressionInfo)this.getData("RegressionTests");
            if(info != null && info.getCurrentControl() == null)
            {
                this.clearData("RegressionTests");
            }
        }
    }

    // PathItem:
    public boolean restoreItem(boolean create) throws InterruptedException
    {
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(PATHID);
            AuxString aux2 = (AuxString)this.getData(SITENAME);
            if(aux != null && aux2 != null)
            {
                WebSite site = this.getSite();
                if(site != null)
                {
                    this.item = site.lookup2(null, aux.toString(), create, null);
                    if(this.item == null)
                    {
                        WebProject project = WebtoolApp.getWebtoolApp().getProject();
                        WebItem root = site.getRoot();
                        SiteLookupResult slr = new SiteLookupResult(project);
                        // A MalformedURLException is only logged, leaving item null so the method
                        // returns false; an InterruptedException from lookup propagates to the
                        // caller.
                        try
                        {
                            slr.createIfNecessary(root, root, aux.toString(), false);
                        }
                        catch(MalformedURLException e2)
                        {
                            AppLogger.logException(e2);
                        }
                        this.item = slr.getItem();
                    }
                    if(this.item != null)
                    {
                        this.clearData(SITENAME);
                        this.clearData(PATHID);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Brokenness is tracked only through the MIME type, independent of whether item is set.
     */
    public boolean isBroken()
    {
        return this.getMIMEType().equals(MIMEType.MELRIRIX_BROKEN);
    }

    public void setIntermediate(boolean b)
    {
        if(b)
        {
            this.putData(INTERMEDIATE, WebItem.PERSISTENT_TRUE);
        }
        else
        {
            this.clearData(INTERMEDIATE);
        }
    }

    /**
     * True when any INTERMEDIATE entry exists, whatever its value.
     */
    public boolean isIntermediate()
    {
        if(this.getData(INTERMEDIATE) != null)
        {
            return true;
        }
        return false;
    }

    // PathItem:
    public boolean isMailTo()
    {
        if(this.item == null)
        {
            AuxString aux = (AuxString)this.getData(PATHID);
            if(aux != null)
            {
                String title = aux.toString();
                return StringUtil.startsWithIgnoreCase(title, MAILTO_PREFIX);
            }
            else
            {
                AppLogger.firewall(NO_ITEM_PATHID_MSG + this.toString());
            }
        }
        return false;
    }

    // DataSourceUser:
    public void addDataSources(TopBatchContext context)
    {
        this.bi.addDataSources(context);
    }

    // DataSourceUser:
    public void dataSourceNameChanged(String oldName, String newName)
    {
        this.bi.dataSourceNameChanged(oldName, newName);
    }

    // DataSourceUser:
    public boolean directlyUsesDataSource(String name)
    {
        return false;
    }

    // DataSourceUser:
    public void acceptVisitor(DataSourceUserVisitor visitor)
    {
        // Visits this step before bi, so a visitor sees the step first and then whatever bi passes
        // it to.
        visitor.visit(this);
        this.bi.acceptVisitor(visitor);
    }

    // DataSourceUser:
    public void addReferencedColumnNames(Set columnNames)
    {
        // Contributes no column names.
        ;
    }

    // PathItem:
    public boolean isRequired()
    {
        if(this.getData(REQUIRED) != null)
        {
            return true;
        }
        return false;
    }

    // PathItem:
    public void setRequired(boolean b)
    {
        if(b)
        {
            this.putData(REQUIRED, WebItem.PERSISTENT_TRUE);
        }
        else
        {
            this.clearData(REQUIRED);
        }
    }

    // PathItem:
    public void prepareToOpen()
    {
        // Removes the scanning flag and the broken-link record. PATHID is removed only when an
        // item is set, since getURL, open and getReader require it without one.
        this.clearData(SCANNING);
        this.clearData(SITENAME);
        if(this.item != null)
        {
            this.clearData(PATHID);
        }
    }

    // PathItem:
    public void refreshVirtualDataSources()
    {
        // Extraction settings live under the "EXTRACTION_LIST" data key; with no list, nothing is
        // refreshed.
        ExtractionList list = (ExtractionList)this.getData("EXTRACTION_LIST");
        if(list != null)
        {
            list.refreshVirtualDataSources();
        }
    }

    // PathItem:
    public VirtualDataSourceCreator getVirtualDataSourceCreator()
    {
        ExtractionList list = (ExtractionList)this.getData("EXTRACTION_LIST");
        // Returns null when the step has no extraction list.
        return list != null ? list.getVirtualDataSourceCreator() : null;
    }

    // Branch:
    public Branch getParentBranch()
    {
        // The branch parent is bi, the same object the constructors register this step with.
        return bi;
    }

    public void clearCache()
    {
        // Marks the cache as not alive instead of removing it; with no cache this does nothing.
        HTMLByteCache cache = this.getHTMLByteCache();
        if(cache != null)
        {
            cache.setAlive(false);
        }
    }

    public ExtractionList getExtractionList()
    {
        return (ExtractionList)this.getData("EXTRACTION_LIST");
    }

    /** IdentifiableErrorSource
     */
    public IdentifiableErrorSourceContainer getContainer()
    {
        // Errors from this step are grouped under the console's path tree; with no console, no
        // container is returned.
        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        return (console == null) ? null : console.getPathTree();
    }

    /** IdentifiableErrorSource
     */
    public IdentifiableErrorSource getActualSource() {
        return this;
    }

    /* (non-Javadoc)
     * @see webtool.imagetest.ImageVerifierProvider#getImageVerifier()
     */
    public ImageVerifier getImageVerifier()
    {
        // Asks bi for its verifier with true; returns null when bi is not set, for example on a
        // step just read by readFrom.
        if(bi != null)
        {
            return bi.getImageVerifier(true);
        }
        return null;
    }
}
