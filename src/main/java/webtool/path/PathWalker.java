package webtool.path;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.data.DataRetrievedListener;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;

import FESI.Exceptions.EcmaScriptException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.ecmascript.interpret.ReportingECMAInterpreter;
import webtool.errview.ErrorOutput;
import webtool.form.Form;
import webtool.form.FormRunner;
import webtool.html.LinkIdentifier;
import webtool.html.Script;
import webtool.link.DefaultLinkEngine;
import webtool.link.LinkType;
import webtool.link.UserLink;
import webtool.monkey.MonkeyTest;
import webtool.project.WebProject;
import webtool.site.AuxHashtable;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.tool.ComboTool;
import webtool.tool.RegressionInfo;

/**
 * Replays a recorded path: loads each step of a BrowserItem through the browser emulation and runs its actions.
 */
public class PathWalker extends ContextLoader implements ScriptingContext {

    /** Key under which each window keeps the potential paths found on its page. */
    static final String BWLINKS = "BWLINKS";

    public static boolean ALLOW_HTML_MODIFICATION = true;
    public static int DefaultMaxDepth = 3;
    public static boolean defaultAutoDestroy = true;
    public static boolean logAllHTML = false;
    public static boolean defaultLogScripts = false;
    public static boolean defaultLogInvalidPaths = true;

    protected BrowserItem current;
    protected WebItem currentItem;
    protected ECMAInterpreter interpreter;
    protected boolean allowHTMLModification = ALLOW_HTML_MODIFICATION;
    protected boolean useLock = true;
    protected boolean autoDestroy = defaultAutoDestroy;

    ErrorOutput errorOutput;
    PathFinder finder;
    ComboTool toolHook;
    BatchContext hookContext;
    boolean logHTML = logAllHTML;
    boolean logFailures = false;
    boolean logScripts = defaultLogScripts;
    boolean logInvalidPaths = defaultLogInvalidPaths;
    boolean refreshGUIOnFinish = true;
    boolean skipAllForms = false;
    boolean stopped = false;
    Thread walkThread;
    Vector formsToSkip = new Vector();
    Vector formTags = new Vector();
    /** The frame tags of the page being scanned, with its window and item. */
    Vector frameTags = new Vector();
    /** While a node is loaded or its form test submitted, the node that the requests become steps of. */
    BrowserItem recordInto;
    protected PathAction action;

    public PathWalker(WebProject project) {
        this(project, App.getAppContext(), null);
    }

    public PathWalker(WebProject project, Context parent, ErrorOutput output) {
        super(project, parent);
        this.errorOutput = output;
    }

    public static boolean isUserLink(LinkType type) {
        return type instanceof UserLink;
    }

    /**
     * Every potential path that any window of the context recorded.
     */
    public static Iterator getPotentialPaths(BrowserContext context) {
        Vector all = new Vector();
        for (Enumeration e = context.getContainers(); e.hasMoreElements(); ) {
            Vector v = (Vector)((BrowserContainer)e.nextElement()).getData(BWLINKS);
            if (v != null)
                all.addAll(v);
        }
        return all.iterator();
    }

    public boolean visitPath(BrowserItem item, boolean showPathTab) throws InterruptedException {
        return visitPath(item, null, showPathTab);
    }

    public boolean visitPath(BrowserItem item, PathAction action) throws InterruptedException {
        return visitPath(item, action, false);
    }

    /**
     * Loads every step of the path from its root down to item, running the actions of each step.
     */
    public boolean visitPath(BrowserItem item, PathAction action, boolean showPathTab) throws InterruptedException {
        this.action = action;
        if (action instanceof KnowledgeablePathAction)
            ((KnowledgeablePathAction)action).setPathWalker(this);
        boolean success = true;
        boolean locked = false;
        walkThread = Thread.currentThread();
        try {
            if (useLock && App.getApp() != null && !App.isAppLocked()) {
                String name = item.displayString();
                App.getApp().lock(new Lock(name, App.getApp().getLockWatcher(name)));
                locked = true;
            }
            if (item.isInvalid()) {
                if (logInvalidPaths)
                    logInvalidPath(item, item.displayString(), false);
                success = false;
                return false;
            }
            context = createBrowserContext();
            currentWindow = context.createWindow(null);
            createInterpreter(errorOutput);
            BrowserItem[] path = item.getPath();
            for (int i = 0; i < path.length; i++) {
                current = path[i];
                if (current.shouldClearCookies() && getCookieJar() != null)
                    getCookieJar().clearAllCookies();
                AuxBrowserTools tools = (AuxBrowserTools)current.getData(BrowserItem.PATHTOOLS);
                if (tools != null && tools.useRunBeforeMethod() && tools.getRunBeforeMethod() != null)
                    runTool(tools.getRunBeforeMethod(), current, hookContext);
                boolean submit = current.isFormTest() && !skipAllForms;
                if (submit ? !submitForm(current) : !loadNode(current)) {
                    success = false;
                    return false;
                }
                PathItem[] items = current.getPathItems();
                for (int j = 0; items != null && j < items.length; j++) {
                    if (stopped || Thread.currentThread().isInterrupted())
                        throw new InterruptedException();
                    if (action != null)
                        action.everyPageAction();
                    currentItem = items[j];
                    if (useTool(items[j])) {
                        if (toolHook != null && toolHook.accepts(items[j]))
                            success &= ToolUtil.isSuccess(toolHook, items[j], hookContext, this);
                        success &= runActions(current, items[j], hookContext);
                    }
                }
                if (tools != null && tools.useRunAfterMethod() && tools.getRunAfterMethod() != null)
                    runTool(tools.getRunAfterMethod(), current, hookContext);
            }
            return success;
        } catch (TerminatePathException e) {
            logFailure(e);
            success = false;
            return false;
        } catch (InterruptedException e) {
            success = false;
            throw e;
        } finally {
            if (locked)
                App.getApp().unlock();
            walkThread = null;
            finish(success);
        }
    }

    /** Replays the whole path of item without an extra action. */
    public boolean applyPath(BrowserItem item) throws InterruptedException {
        return visitPath(item, null, false);
    }

    /**
     * Submits the form test of bi from the page the window holds; the requests the submission makes
     * become the steps of bi, replacing those of an earlier walk.
     */
    boolean submitForm(final BrowserItem bi) throws InterruptedException {
        WebItem origin = currentWindow == null ? null : (WebItem)currentWindow.getData("BWITEM");
        Form form = bi.getForm();
        MonkeyTest test = bi.getTest();
        if (origin == null || form == null || test == null || formsToSkip.contains(form)) {
            logFailure(new IOException(bi.displayString()));
            return false;
        }
        PathItem[] old = bi.getPathItems();
        bi.items = new PathItem[0];
        FormRunner runner = new FormRunner() {
            public boolean process(BrowserContainer window, String target, StaticItem item, String args, byte[] post)
                    throws IOException, InterruptedException {
                processURL(currentWindow, new URL(args == null ? item.getURL() : item.getURL() + args), post, null);
                return true;
            }

            public void process(BrowserContainer window, String target, URL url, byte[] post)
                    throws IOException, InterruptedException {
                processURL(currentWindow, url, post, null);
            }
        };
        runner.setContext(interpreter, context, currentWindow);
        recordInto = bi;
        try {
            runner.submit(origin, form, test);
            processJavaScriptTodos(interpreter, getFinder());
        } catch (IOException e) {
            logFailure(e);
            return false;
        } catch (EcmaScriptException e) {
            logFailure(e);
            return false;
        } finally {
            recordInto = null;
            keepControls(bi, old);
        }
        PathItem[] items = bi.getPathItems();
        for (int j = 0; items != null && j < items.length; j++) {
            if (items[j].isBroken())
                return false;
        }
        return items != null;
    }

    /**
     * Loads the first step of bi, the one the user asked for; the frames, redirects and script loads
     * it brings become the following steps of bi, replacing those of an earlier walk. A node with a
     * link identifier follows the link that it names on the page before, wherever that link now points.
     */
    boolean loadNode(BrowserItem bi) throws InterruptedException {
        PathItem[] items = bi.getPathItems();
        if (items == null)
            return true;
        PathItem[] old = items;
        PathItem key = items[0];
        PotentialPath link = bi.getParent() == null ? null : findLink(bi.getIdentifier());
        if (link != null && !link.getURL().equals(key.getURL())) {
            bi.items = new PathItem[0];
            key = new PathItem(bi, link.getURL());
        }
        currentItem = key;
        formTags.removeAllElements();
        if (key.getURL().startsWith("mailto:"))
            return loadItem(key);
        bi.items = new PathItem[] {key};
        recordInto = bi;
        try {
            if (!loadItem(key))
                return false;
            processJavaScriptTodos(interpreter, getFinder());
        } catch (EcmaScriptException e) {
            logFailure(e);
        } finally {
            recordInto = null;
            keepControls(bi, old);
        }
        items = bi.getPathItems();
        for (int j = 0; j < items.length; j++) {
            if (items[j].isBroken())
                return false;
        }
        return true;
    }

    /**
     * The regression control of a step of the walk before passes to the step of this walk that
     * makes the same request; a control whose step this walk no longer makes stays with bi as a
     * hidden control.
     */
    void keepControls(BrowserItem bi, PathItem[] old) {
        PathItem[] items = bi.getPathItems();
        for (int i = 0; old != null && i < old.length; i++) {
            RegressionInfo info = RegressionInfo.getInfo(old[i], false);
            if (info == null || Arrays.asList(items).contains(old[i]))
                continue;
            PathItemInfo id = new PathItemInfo(old[i]);
            PathItem match = null;
            for (int j = 0; j < items.length && match == null; j++) {
                if (RegressionInfo.getInfo(items[j], false) == null && id.matches(items[j]))
                    match = items[j];
            }
            if (match != null) {
                match.putData("RegressionTests", info);
                match.setRequired(true);
            } else {
                AuxHashtable hidden = (AuxHashtable)bi.getData(BrowserItem.REGRESSIONCONTROLS);
                if (hidden == null) {
                    hidden = new AuxHashtable();
                    bi.putData(BrowserItem.REGRESSIONCONTROLS, hidden);
                }
                hidden.getHashtable().put(id, info);
            }
        }
    }

    /** The link found on the pages loaded so far that the identifier names, or null. */
    PotentialPath findLink(LinkIdentifier identifier) {
        if (identifier == null || context == null)
            return null;
        for (Iterator it = getPotentialPaths(context); it.hasNext(); ) {
            PotentialPath pp = (PotentialPath)it.next();
            if (LinkIdentifier.matches(identifier, pp.getIdentifier()))
                return pp;
        }
        return null;
    }

    boolean loadItem(PathItem item) throws InterruptedException {
        try {
            if (item.getURL().startsWith("mailto:")) {
                sendMail(item);
                return true;
            }
            URL url = new URL(item.getURL());
            byte[] post = item.getPostData2() == null ? null : getPostBytes(item.getPostData2());
            load(item, url, post);
            return true;
        } catch (IOException e) {
            logFailure(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            logFailure(e);
        }
        return false;
    }

    public void processURL(BrowserContainer target, URL url, byte[] post, String base)
        throws InterruptedException, IOException {
        if (target != null)
            currentWindow = target;
        WebItem item = currentItem;
        if (recordInto != null) {
            PathItem pi = new PathItem(recordInto, url.toString());
            if (post != null)
                pi.setPostData(SiteUtil.getPostString(post));
            item = currentItem = pi;
        } else if (item == null || !url.toString().equals(item.getURL())) {
            SiteLookupResult slr = new SiteLookupResult(project);
            slr.createIfNecessary(item, item, url.toString(), false);
            if (slr.getItem() != null)
                item = slr.getItem();
        }
        load(item, url, post);
    }

    void load(WebItem item, URL url, byte[] post) throws InterruptedException, IOException {
        URLConnectionHandle con = post == null ? openConnection(url) : openPostConnection(url, post);
        scan(item, con);
    }

    protected void accept(WebItem item, URLConnectionHandle con) throws IOException, InterruptedException {
        applyContentType(item, con);
        InputStream in = con.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
        } finally {
            in.close();
        }
        item.setCache(bytes.toByteArray(), con.getContentEncoding());
        HTMLData data = item.getHTMLData();
        if (data != null)
            addMetaCookies(data, new URL(item.getURL()));
        if (currentWindow != null) {
            putCurrentWindowData("BWITEM", item);
            putCurrentWindowData("BWHTML", data);
        }
        if (data != null)
            scanPage(item, data);
    }

    /** Marks item as redirected and loads the new location in the same window, as a step of its own. */
    protected void acceptRedirect(WebItem item, String location) throws IOException, InterruptedException {
        item.putRedirect(location);
        processURL(currentWindow, new URL(new URL(item.getURL()), location), null, null);
    }

    /** Called when the walk ends; hands the result to the action. */
    public void finish(boolean success) throws InterruptedException {
        if (autoDestroy)
            destroy();
        try {
            if (action != null)
                action.endAction(success);
        } finally {
            action = null;
        }
        if (refreshGUIOnFinish)
            refreshGUI(false);
    }

    void createInterpreter(ErrorOutput output) {
        try {
            interpreter = new ReportingECMAInterpreter(this, this, project, output, output != null) {
                public WebItemReference getCurrentItem() {
                    return PathWalker.this.getReference();
                }
            };
            interpreter.setup(context);
        } catch (Exception e) {
            logFailure(e);
        }
    }

    public ECMAInterpreter getInterpreter() { return interpreter; }

    public DefaultLinkEngine getFinder() {
        if (finder == null)
            finder = new PathFinder(this, project);
        return finder;
    }

    public BrowserItem getCurrentBrowserItem() { return current; }

    public WebItem getCurrentItem() { return currentItem; }

    public void useScript(Script script) {
        if (logScripts)
            System.out.println(script);
    }

    /** This walker queues no refreshes, so there is none to clear. */
    protected void clearRefresh(ECMAWindow eWin) {
    }

    public void setToolHook(ComboTool tool, BatchContext bc) {
        toolHook = tool;
        hookContext = bc;
    }

    /** Tools and actions run on the pages of every path that is not blocked. */
    protected boolean useTool(WebItem item) {
        return current != null && !current.isBlocked();
    }

    protected boolean matches(WebItem item) {
        return currentItem != null && item != null && item.getURL().equals(currentItem.getURL());
    }

    /** A step of the path that fails with a 4xx or 5xx code is marked broken, which ends the walk. */
    protected void logFailure(int code) {
        if (recordInto != null && currentItem instanceof PathItem)
            ((PathItem)currentItem).setBroken(code);
        if (logFailures)
            System.err.println(currentItem + ": " + code);
    }

    protected void logFailure(Exception e) {
        if (logFailures)
            super.logFailure(e);
    }

    protected void logInvalidPath(BrowserItem bi, String desc, boolean refresh) {
        AppLogger.showMessage(desc);
    }

    public void log(HTMLData data) {
        if (logHTML && data != null)
            System.out.println(data);
    }

    void addPotentialPath(PotentialPath pp) {
        if (currentWindow == null)
            return;
        Vector v = (Vector)currentWindow.getData(BWLINKS);
        if (v == null) {
            v = new Vector();
            currentWindow.putData(BWLINKS, v);
        }
        if (!v.contains(pp))
            v.add(pp);
    }

    public void logPath(BrowserItem root, String url, StaticItem item, String args, LinkType type,
            String referrer, LinkIdentifier identifier) {
        addPotentialPath(new PotentialPath(url, item, args, referrer, identifier));
    }

    public void logPath2(BrowserItem root, String url, StaticItem item, String args, LinkType type,
            String referrer, LinkIdentifier identifier) {
        logPath(root, url, item, args, type, referrer, identifier);
    }

    public void logExternalPath(BrowserItem root, String url, LinkType type, String referrer,
            LinkIdentifier identifier) {
        addPotentialPath(new PotentialPath(url, null, null, referrer, identifier));
    }

    /** Scans the output of an XSL transform as the page content. */
    public void scanXslOutput(WebItem item, String encoding, Reader reader) throws IOException, InterruptedException {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        for (int n; (n = reader.read(buf)) > 0; )
            sb.append(buf, 0, n);
        item.setCache(sb.toString().getBytes(encoding == null ? "UTF-8" : encoding), encoding);
        HTMLData data = item.getHTMLData();
        if (data != null)
            scanPage(item, data);
    }

    public void addFormTag(String tag, String target) {
        formTags.add(new String[] {tag, target});
    }

    /**
     * Notes a FRAME or IFRAME tag of the page being scanned; its frame is made and loaded once the
     * scan of the page is over, so the reader, which the frame's page scan uses too, finishes first.
     */
    public void useFrame(String tag) throws InterruptedException {
        if (currentWindow != null && currentItem != null)
            frameTags.add(new Object[] {tag, currentWindow, currentItem});
    }

    /**
     * Scans the page for links, then makes and loads the frames its tags name; a frame that the
     * page's scripts already made at that place is left to the loads the scripts queued.
     */
    void scanPage(WebItem item, HTMLData data) throws IOException, InterruptedException {
        Vector outer = frameTags;
        frameTags = new Vector();
        Vector frames = frameTags;
        try {
            getFinder().scan(item, data);
        } finally {
            frameTags = outer;
        }
        for (int i = 0; i < frames.size(); i++) {
            Object[] f = (Object[])frames.elementAt(i);
            if (((BrowserContainer)f[1]).size() > i)
                continue;
            loadFrame((String)f[0], (BrowserContainer)f[1], (WebItem)f[2]);
        }
    }

    /** Creates the frame a FRAME or IFRAME tag names in the window and loads its source there. */
    void loadFrame(String tag, BrowserContainer parent, WebItem page) throws InterruptedException {
        BrowserContainer frame = parent.createFrame(tag, BeginAnchor.getTokenValue(tag, "name"));
        String src = BeginAnchor.getTokenValue(tag, "src");
        if (frame == null || src == null || src.trim().length() == 0)
            return;
        try {
            processURL(frame, new URL(new URL(page.getURL()), src.trim()), null, null);
        } catch (IOException e) {
            logFailure(e);
        } finally {
            currentWindow = parent;
            currentItem = page;
        }
    }

    /** 0 for a potential path that no child of item follows yet, 1 otherwise. */
    public int getType(BrowserItem item, PotentialPath pp) {
        for (int i = 0; i < item.getChildren().size(); i++) {
            PathItem key = item.elementAt(i).getKeyItem();
            if (key != null && pp.getURL().equals(key.getURL()))
                return 1;
        }
        return 0;
    }

    /**
     * Adds a child path to item for each selected potential path; depth above one expands the new children too.
     */
    public void expandLinks(BrowserItem item, Object[] selected, boolean newLinks, int depth, boolean update,
            boolean refresh) throws InterruptedException {
        Vector added = new Vector();
        for (int i = 0; i < selected.length; i++) {
            PotentialPath pp = (PotentialPath)selected[i];
            if (newLinks && getType(item, pp) != 0)
                continue;
            StaticItem si = pp.getItem();
            if (si == null) {
                // a link outside the project's sites is followed only once the action made a site for it
                if (!(action instanceof ExpandLinksPathAction) || !((ExpandLinksPathAction)action).createNewSite(pp))
                    continue;
                SiteLookupResult slr = new SiteLookupResult(project);
                try {
                    si = slr.createIfNecessary(currentItem, currentItem, pp.getURL(), false);
                } catch (java.net.MalformedURLException e) {
                    AppLogger.logException(e);
                    continue;
                }
            }
            BrowserItem child = new BrowserItem(item);
            // the PathItem adds itself to child
            if (si != null)
                new PathItem(child, si);
            else
                new PathItem(child, pp.getURL());
            child.setIdentifier(pp.getIdentifier());
            added.add(child);
        }
        if (depth > 1) {
            for (int i = 0; i < added.size(); i++) {
                BrowserItem child = (BrowserItem)added.elementAt(i);
                PathWalker pw = new PathWalker(project, parentContext, errorOutput);
                pw.setRefreshGUIOnFinish(false);
                pw.visitPath(child, null, false);
                Vector found = new Vector();
                for (Iterator it = getPotentialPaths(pw.getContext()); it.hasNext(); )
                    found.add(it.next());
                pw.expandLinks(child, found.toArray(), newLinks, depth - 1, update, false);
            }
        }
        if (refresh)
            refreshGUI(true);
    }

    public WebSite createNewSite(String url, boolean createPage) {
        try {
            return project.createWebSite(url, createPage);
        } catch (MalformedURLException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /** Rebuilds the shown path tree when paths were added (update), else repaints it to show their states. */
    public void refreshGUI(boolean update) {
        PathManager pm = project == null ? null : project.getPaths();
        if (pm == null || pm.tree == null)
            return;
        if (update)
            pm.update();
        else
            pm.tree.repaint();
    }

    /** Hands a value read from a data source on to the batch or context that listens. */
    public void dataRetrieved(String columnName, String value) {
        if (hookContext instanceof DataRetrievedListener)
            ((DataRetrievedListener)hookContext).dataRetrieved(columnName, value);
        else if (parentContext instanceof DataRetrievedListener)
            ((DataRetrievedListener)parentContext).dataRetrieved(columnName, value);
    }

    public boolean getAllowHTMLModification() { return allowHTMLModification; }
    public void setLogHTML(boolean b) { logHTML = b; }
    public void setLogFailures(boolean b) { logFailures = b; }
    public void setLogScripts(boolean b) { logScripts = b; }
    public void setLogInvalidPaths(boolean b) { logInvalidPaths = b; }
    public void setRefreshGUIOnFinish(boolean b) { refreshGUIOnFinish = b; }
    public void setSkipAllForms() { skipAllForms = true; }
    public boolean getSkipAllForms() { return skipAllForms; }
    public void addFormToSkip(Form form) { formsToSkip.add(form); }
    public Iterator getFormsToSkip() { return formsToSkip.iterator(); }
    public void setUseLock(boolean b) { useLock = b; }

    /** Stops the walk when the job holding the application lock is interrupted. */
    public void watchAppLock() {
        Lock lock = App.getApp() == null ? null : App.getApp().getLock();
        if (lock == null)
            return;
        lock.addInterruptAction(new Runnable() {
            public void run() {
                stopped = true;
                Thread t = walkThread;
                if (t != null)
                    t.interrupt();
            }
        });
    }
}
