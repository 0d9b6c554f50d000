package webtool.path;

import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.data.DataRetrievedListener;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataRowCache;
import com.ellelia.data.DataRowProvider;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.MultiPosition;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyEnumeration;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.StringUtil;
import com.ellelia.util.ThreadUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.mail.MessagingException;

import webtool.app.WebtoolConstants;
import webtool.applet.AppletLoadAction;
import webtool.applet.BrowserApplet;
import webtool.applet.BrowserAppletContext;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserContextListener;
import webtool.browser.BrowserFrame;
import webtool.browser.BrowserWindow;
import webtool.data.ArgumentVariable;
import webtool.ecmascript.interpret.CurrentTimeProvider;
import webtool.ecmascript.interpret.ECMADocument;
import webtool.ecmascript.interpret.ECMAHandler;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAUtil;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.errview.ErrorOutput;
import webtool.errview.MiscError;
import webtool.html.Script;
import webtool.html.extract.HTMLExtractionUser;
import webtool.link.DefaultLinkEngine;
import webtool.link.ImageLink;
import webtool.link.LinkType;
import webtool.mail.MailUtil;
import webtool.project.WebProject;
import webtool.site.CookieJar;
import webtool.site.DynamicItem;
import webtool.site.HttpLoader;
import webtool.site.PostData;
import webtool.site.SiteLookupResult;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ObjectUsable;

/**
 * Path for context base tests 
 * See Also:   PathItem, PathListItem
 */
public abstract class ContextLoader
    extends HttpLoader
    implements ECMAHandler, Context, CurrentTimeProvider, DataRetrievedListener, VirtualValuesProvider,
               DataRowProvider, BrowserContextListener {
	
    private static final String NL_ECMAWINDOW = "ECMAWindow"; //$NON-NLS-1$
	private static final String NL_UNEXPECTED_WINDOW_CLOSE = "Unexpected window.close()"; //$NON-NLS-1$
	private static final String NL_JAVA_SCRIPT_APPLETS_NESTED = "JavaScript/Applets nested too deep - current max="; //$NON-NLS-1$
	private static final String NL_JAVASCRIPT_OUTPUT = "Javascript output"; //$NON-NLS-1$
	private static final String NL_LOAD_URL = "LOAD-URL: "; //$NON-NLS-1$
	private static final String NL_LOAD_URL_POST = "LOAD-URL-POST: "; //$NON-NLS-1$
	private static final String NL_APPLET_LOAD = "APPLET-LOAD: "; //$NON-NLS-1$
	private static final String NL_PATH_TRAVERSAL = "PathTraversal"; //$NON-NLS-1$
	private static final String NL_NULL_BROWSER_ITEM = "Null BrowserItem!"; //$NON-NLS-1$
	private static final String NL_MAILTO = "mailto"; //$NON-NLS-1$
	private static final String NL_NAME = "name"; //$NON-NLS-1$
	private static final String NL_VALUE = "value"; //$NON-NLS-1$
	private static final String NL_CODE = "code"; //$NON-NLS-1$
	private static final String NL_CONTEXT_LOADER_LEFT_APPLETS = "ContextLoader left applets running!"; //$NON-NLS-1$
	private static final String NL_LEAVING_HANDLING_EVENTS = "Leaving handling events: "; //$NON-NLS-1$
	private static final String NL_MS = " ms"; //$NON-NLS-1$

	/**
     * Max delay setTimeout support will wait (-1 for unlimited, 0 for none)
     */
    public static long maxTimeoutDelay = 100L;
    
    /**
     * Max number of times setTimout support will wait.
     */
    public static long maxTimeoutCount = 10L;
    
    /**
     * Maximum loops through JavaScript/Applet startup to allow.
     */
    public static int maxJavaScriptDepth = 5;
    
    /**
     * Whether to actually start/stop applets while processing.
     */
    public static boolean testApplets = false;
    
    /**
     * Whether to actually start applets (startApplet()).
     */
    public static boolean runApplets = false;
    
    /**
     * Whether to show applet GUI.
     */
    public static boolean guiApplets = false;
    
    /**
     * Whether to hear applet sounds.
     */
    public static boolean hearApplets = false;
    
    /**
     * Whether to build DOM tree.
     */
    public static boolean alwaysBuildDOM = false;
    
    /**
     * Whether this context associated with DOM tree.
     */
    protected boolean buildDOM = alwaysBuildDOM;
    
    /**
     * Whether to defer executing applets until possible GUI.
     */
    protected boolean deferApplets = !runApplets;
    
    /**
     * BrowserContext used.
     */
    protected BrowserContext context = null;
    
    /**
     * Current window working in.
     */
    protected BrowserContainer currentWindow;
    
    /**
     * List of pending ECMAScript updates.
     */
    protected Vector todo = null;
    
    /**
     * ECMAScript handler events are passed down to, if any.
     */
    protected ECMAHandler handler = null;
    
    /**
     * Map of <code>ContextLoader</code> variable values.
     */
    protected Map map = null;
    
    /**
     * Parent context to use for <code>get()</code> behavior.
     */
    protected Context parentContext;
    
    /**
     * Row caches.
     */
    private final DataRowCache rowCache = new DataRowCache();
    
    /**
     * Tab level virtual values.
     */
    private Map virtualValues;
    
    /**
     * AppletContext emulates the HTML APPLET commands.
     */
    protected BrowserAppletContext appletContext = null;
    
    /**
     * Temporary store of currently building applet.
     */
    BrowserApplet currApplet = null;
    
    /**
     * Collect applets to be executed
     */
    Vector pendingApplets = null;
    
    /**
     * Keep list of reloaded frames to clear at end.
     */
    protected Vector reloadedWindows = new Vector();
    
    /**
     * Owning project.
     */
    protected WebProject project;
    
    protected ContextLoader(WebProject project, Context parent) {
        this(project, null, parent);
    }
    
    protected ContextLoader(WebProject project, CookieJar jar) {
        this(project, jar, App.getAppContext());
    }
    
    protected ContextLoader(WebProject project, CookieJar jar, Context parent) {
        super(project, jar);
        this.project = project;
        this.parentContext = parent;
        // The applet context exists only if testApplets was set when this loader was built.
        // Changing the flag later does not affect existing loaders, and buildDOM and deferApplets
        // likewise copy the static values at construction.
        if (testApplets) {
	        appletContext = new BrowserAppletContext(this);
        }
    }
    
    @Override
    public void nestedLoad(URL url) {
    }
    
    /**
     * Gets interpreter location change message.  Adds it to todo list
     * @param base the base URL (holds item in which URL seen)
     * @param url the new URL.
     * @throw InterruptedException 
     */
    @Override
    public void locationChanged(ECMAWindow eWin, String base, String url, byte[] post, LinkType link) throws InterruptedException {
    	// Automatic image loads never queue a LoadAction.
    	if (link instanceof ImageLink) { // ignore automatic image loads
            return;
    	}
    	// we check if loading in-memory the URL that we already have identified
    	// if so, we ignore the JavaScript event completely -- dont want to deal w/ complicated
    	// logic of remembering every window it had opened since last event
    	BrowserContainer origLoadedAt = eWin.getBrowser();
        // The dedupe checks only apply when the interpreter window is already bound to a browser
        // container. Unbound windows always queue the load.
        if (origLoadedAt != null) {
	        if (origLoadedAt.isClosed()) {
	            // a closed window got an event (ignore)
	            return;
	        }
            try {
                URL u = null;
                if (base == null) {
                    u = new URL(url);
                } else {
                    u = new URL(new URL(base), url);
                }
                // An anchor inside the page already loaded in that window is not a new load and is
                // dropped.
                if (SiteUtil.isAnchorInLoadedPage(origLoadedAt, u.toString())) {
                    return; // anchor within the already loaded page - ignore
                }
            } catch (MalformedURLException X) {
                AppLogger.logException(X);
                // A malformed href is logged and dropped rather than queued.
                return;			// bad href
            }
        }
          
        add(new LoadAction(eWin, base, url, post, link));
    }
    
    /**
     * Gets interpreter document.write() message.  Adds it to <code>todo</code> list.
     * @param eWin current Window.
     * @param url current URL.
     * @param text the writer message
     * @throw InterruptedException 
     */
    @Override
    public void documentRewrite(ECMAWindow eWin, String url, String text) throws InterruptedException {
        add(new WriteAction(eWin, url, text));
    }
    
    /**
     * Adds HTML.  Passes down call if <code>handler</code> exists.
     * @param data the added HTML
     * @throw InterruptedException 
     */
    @Override
    public void addHTML(HTMLData data) throws InterruptedException {
        if (handler != null) {
            handler.addHTML(data);
        }
    }
    
    /**
     * Associates HTML to interpreter object.  Passes call down if <code>handler</code> exists.
     * @param tag the HTML tag data
     * @param obj the mapped object
     */
    @Override
    public void associate(BeginAnchor tag, ESObject obj) {
        if (handler != null) {
            handler.associate(tag, obj);
        }
    }
    
    /**
     * Opens interpreter window.  Creates actual corresponding window and calls 
     * <code>handler</code> if exists.
     * @param window the newly opened interpreter object.
     */
    @Override
    public void openWindow(ECMAWindow window) {
        String name = window.getName();
        BrowserWindow win = context.createWindow(name);
        window.setBrowser(win);
        // Storing the interpreter window on the browser window lets later document.write handling
        // find the document base.
        win.putData(NL_ECMAWINDOW, window);
        if (handler != null) {
            handler.openWindow(window);
        }
    }
    
    /**
     * Closes interpreter window.  Closes actual corresponding window and calls 
     * <code>handler</code> if exists.
     * @param window the closed interpreter object.
     */
    @Override
    public void closeWindow(ECMAWindow window) {
        BrowserContainer win = window.getBrowser();
        // Only a top-level BrowserWindow is closed through the context. For anything else,
        // including a null browser, nothing is closed, but the handler is still notified.
        if (win instanceof BrowserWindow) {
            context.close((BrowserWindow)win);
            win.clearData(NL_ECMAWINDOW);
            window.setBrowser(null);
        } else {
		    AppLogger.firewall(NL_UNEXPECTED_WINDOW_CLOSE);
        }
        if (handler != null) {
            handler.closeWindow(window);
        }
    }
    
    /**
     * Creates interpreter frame.  Creates corresponding frame window and calls 
     * <code>handler</code> if exists.
     * @param window the new window.
     */
    @Override
    public void createFrame(ECMAWindow window) {
        BrowserContainer oldWindow = currentWindow;
        try {
            // The frame's position within its parent interpreter window decides which browser
            // frame it binds to.
            ECMAWindow eWin = (ECMAWindow)window.getProperty("parent", "parent".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
            int index = eWin.indexOf(window);
            BrowserFrame frame = null;
            // With no current window, the parent's browser container is used for this call only;
            // the finally block restores the previous value.
            if (currentWindow == null) {
                currentWindow = eWin.getBrowser();
            }
            if (currentWindow != null) {
                // An existing frame at the same index is reused; only an index past the end
                // creates a new frame.
                if (index < currentWindow.size()) {
                    frame = currentWindow.elementAt(index);
                } else {
                    frame = currentWindow.createFrame(window.getName(), window.isIFrame());
                }
                window.setBrowser(frame);
                if (frame != null) {
                    frame.putData(NL_ECMAWINDOW, window);
                }
            } else {
		        AppLogger.firewall("Null currentWindow"); //$NON-NLS-1$
            }
        } catch (NullPointerException X1) {
            AppLogger.logException(X1);
        } catch (ArrayIndexOutOfBoundsException X2) {
            AppLogger.logException(X2);
        } catch (EcmaScriptException X3) {
            ECMAUtil.logException(X3);
        } finally {
            currentWindow = oldWindow;
        }
        if (handler != null) {
            handler.createFrame(window);
        }
    }
    
    /**
     * General adder to <code>todo</code> list.  If there is no TODO then it creates one.
     * @param action the action to be added to todo list.
     */
    public void add(WindowAction action) {
        if (todo == null) {
            todo = new Vector();
        }
        todo.add(action);
        // A refresh expected for the same window is cleared, because a newer action for that
        // window is now queued.
        clearRefresh(action.eWin); // remove any anticipated refreshes
    }
    
    /**
     * Gets browser context
     * @return browser context associated here
     */
    public BrowserContext getContext() {
        return context;
    }
    
    /**
     * Gets the browser location corresponding to this path.
     * @return current window of this path
     */
    public BrowserContainer getCurrentWindow() {
        return currentWindow;
    }
    
    /**
     * Sets the handler for interpreter events
     * @param eh the handler of events.
     */
    public void setHandler(ECMAHandler eh) {
        handler = eh;
    }
    
    /**
     * Sets the default window for opening new windows
     * @param target the target to set
     */
    public void setDefaultTarget(String target) throws InterruptedException {
        currentWindow.setDefaultTarget(target);
    }
    
    /**
     * Processes any outstanding JavaScript events: document.write() output is scanned
     * for links, location changes and applet loads are loaded, then timeouts are handled.
     * @param interpreter the current interpreter so timeouts and rewrites can be handled
     * @param finder the interpreter function for finding HTML
     * @throw InterruptedException if the thread is externally interrupted
     */
    protected void processJavaScriptTodos(ECMAInterpreter interpreter, DefaultLinkEngine finder) 
    throws EcmaScriptException, InterruptedException {
        if (interpreter == null) {
            return;
        }
        int timeouts = 0;
        do {
	        if (Thread.currentThread().isInterrupted()) {
	            throw new InterruptedException();
	        }
            startApplets();    // startup any new
            interpreter.handleRewrites();
            int ct = 1;
            while ((todo != null) || hasAppletActions()) {
  	          if (Thread.currentThread().isInterrupted()) {
  	            throw new InterruptedException();
	          }  
                if (++ct > maxJavaScriptDepth) {
    		        AppLogger.firewall(NL_JAVA_SCRIPT_APPLETS_NESTED+maxJavaScriptDepth);
                    todo = null;
                    break; // give up
                }
                if (todo != null) {
                    Iterator it = todo.iterator();
                    todo = null;
                    while (it.hasNext()) {
  	                  if (Thread.currentThread().isInterrupted()) {
	                    throw new InterruptedException();
  	                  }  
                        Object obj = it.next();
                        if (obj instanceof WriteAction) { // is a document.write()
                            WriteAction action = (WriteAction)obj;
                            HTMLData data = null;
                            try {
                                HTMLDataReader reader = HTMLDataReader.getReader(App.getApp());
                                data = reader.parse(new StringReader(action.getText()), NL_JAVASCRIPT_OUTPUT);
                            } catch (IOException X1) {
                                AppLogger.logException(X1);
                                data = null;
                            }
                            if (data != null) {
                                // currentWindow is pointed at the writing window only while its
                                // output is scanned. The finally block restores the caller's
                                // window even on an exception or interrupt.
                                BrowserContainer oldTarget = currentWindow;
                                try{
                                    currentWindow = action.eWin.getBrowser();
                                    if (currentWindow != null) {
                                        currentWindow.useTarget("_self"); //$NON-NLS-1$
                                        StaticItem base = null;
                                        try {
                                            String baseString = action.getURL();
                                            // With no URL on the write, the base is taken from the
                                            // interpreter window stored under NL_ECMAWINDOW by
                                            // openWindow or createFrame. If none is found, base
                                            // stays null.
                                            if (baseString == null) {
                                                AppLogger.firewall("");
                                                // document.write without any URL, hunt for best base
                                                ECMAWindow ew = (ECMAWindow)currentWindow.getData(NL_ECMAWINDOW);
                                                if (ew != null) {
                                                    ECMADocument doc = ew.getDocument();
                                                    if (doc != null) {
                                                        baseString = doc.getBaseString();
                                                    }
                                                }
                                            }
                                            // if we got any base string, just do an actual remote site lookup
                                            if (baseString != null) {
                                                // The base item comes from a lookup against the
                                                // project. It is still null when no base string was
                                                // found or the URL is malformed, and
                                                // processJavaScriptWrite must accept that.
                                                SiteLookupResult slr = new SiteLookupResult(project);
                                                slr.lookup(null, null, baseString);
                                                base = slr.getItem();
                                            }
                                        } catch (MalformedURLException X2) {
                                            AppLogger.logException(X2);
                                        }
                                        processJavaScriptWrite(finder, base, action.getText(), data);
                                    }
                                } finally {
                                    currentWindow = oldTarget;
                                }
                            }
                        } else {
                            LoadAction action = (LoadAction)obj;
                            // Actions already invalidated are skipped. An action is only marked
                            // done after processURL returns, and only when it still had a window.
                            if (action.isInvalid()) {
                                continue;
                            }
                            try {
                                URL _url;
                                if (action.getBase() == null) {
                                    _url = new URL(action.getURL());
                                } else {
                                    _url = new URL(new URL(action.getBase()), action.getURL());
                                }
                                BrowserContainer window = action.getWindow();
                                if (window != null) {
                                    processURL(window, _url, action.getPost(), action.getBase());
                                    action.invalidateWindow();   // mark as done
                                }
                            } catch (IOException X) {
                                logFailure(X);
                            }
                        }
                    }
                }
                if (appletContext != null) {
                    Iterator it = appletContext.getActions();
                    while (it.hasNext()) {
  	                  if (Thread.currentThread().isInterrupted()) {
	                    throw new InterruptedException();
  	                  }  
                        AppletLoadAction action = (AppletLoadAction)it.next();
                        try {
                            URL _url = action.getURL();
                            BrowserContainer window = action.getWindow();
                            if (window != null) {
                                window = window.useTarget(action.getTarget());
                                processURL(window, _url, null, _url.toString());
                            }
                        } catch (IOException X) {
                            AppLogger.logException(X);
                        }
                    }
                }
            }
            if (!handleTimeouts(interpreter)) {
                break;
            }
        } while (++timeouts <= maxTimeoutCount);
    }
    
    /**
     * Goes thru a currently opened item looking for JavaScript events to process.
     * @param finder the link finder
     * @param base the base of the current page
     * @param text the added text
     * @param data link candiate tree
     * @throw InterruptedException 
     */
    public void processJavaScriptWrite(DefaultLinkEngine finder 
    								 , StaticItem base, String text, HTMLData data) throws InterruptedException {
        // just scan for next generation links
        finder.scan(base, data);
    }
    
    /**
     * Loads the URL as needed into this contexts window.  If add() has a corresponding
     * process implementation, that should also be used here.
     * @param url the processed URL.
     * @throw InterruptedException if caller interrupted during processing
     */
    public abstract void processURL(BrowserContainer currentTarget, URL url, byte[] post, String base) 
    throws InterruptedException, IOException;
    
    /**
     * Is there a parent context to use for <code>get()</code> finds?
     * @return true if there is a parent context set
     */
    public boolean hasParentContext() {
        if (getParentContext() != null) 
            return true;
        return false;
    }
    
    /**
     * Gets the parent for lookups/contexts
     * @return parent parent context set
     */
    @Override
    public Context getParentContext() {
        return parentContext;
    }
    
    /**
     * Gets the actual context containing parameter (may be us or parent).
     * @param name the name of the variable to look for
     * @return context containing
     */
    @Override
    public Context getContextContaining(String name) {
        // Because put never stores null, a non-null get means this context defines the name;
        // otherwise the search moves to the parent.
        if (get(name) != null) {
            return this;
        }
        if (hasParentContext()) {
            return getParentContext().getContextContaining(name);
        }
        return null;
    }
    
    /**
     * Gets the appropriately named context (may be us or parent)
     * @param name the name of the context to find
     * @return first context with names
     */
    @Override
    public Context getNamedContext(String name) {
        // The context name is the project name, so lookups by name match on it.
        if (getContextName().equals(name)) {
            return this;
        }
        if (hasParentContext()) {
            return getParentContext().getNamedContext(name);
        }
        return null;
    }
    
    /**
     * Gets the appropriate type of context (may be us or parent)
     * @return the context of this sort (may be null)
     */
    @Override
    public Context getContext(String type) {
        if (getContextType().equals(type)) {
            return this;
        }
        if (hasParentContext()) {
            return getParentContext().getContext(type);
        }
        return null;
    }
    
    /**
     * Gets the context type of this object (what type of object useful for)
     * @return String type
     */
    @Override
    public String getContextType() {
        return NL_PATH_TRAVERSAL;
    }
    
    /**
     * Gets the context name of this object (the instance name)
     * @return String type
     */
    @Override
    public String getContextName() {
        return project.getName();
    }
    
    /**
     * Removes all variables defined in this context.
     */
    @Override
    public void clear() {
        if (map != null) {
            map.clear();
        }
    }
    
    /**
     * Gets requested variable.
     * @param key the name of key to get value for
     * @return Object corresponding to name (if any)
     */
    @Override
    public Object get(String key) {
        if (map == null) {
            return null;
        }
        return map.get(key);
    }
    
    /**
     * Gets requested variable - same as get(key).
     * @param key the name of key to get value for
     * @param fromProject ignored
     * @return Object corresponding to name (if any)
     */
    public Object get(String key, boolean fromProject) {
        return get(key);
    }
    
    /**
     * Sets the corresponding variable
     * @param key the name of value to set
     * @param value the new value
     * @return the old value
     */
    @Override
    public Object put(String key, Object value) {
        // Keys are kept in a TreeMap, so getKeys returns them in sorted order, and a null key
        // throws NullPointerException.
        if (map == null) { // lazy instantiation
            map = new TreeMap();
        }
        Object result = null;
        // A null value removes the key instead of storing null. This lets get() returning null
        // mean the key is absent.
        if (value == null) { // null value removes the key
            result = map.get(key);
            map.remove(key);
        } else {
            result = map.put(key, value);
        }
        return result;
    }
    
    /**
     * Sets the corresponding variable - same as put(key, value).
     * @param key the name of value to set
     * @param value the new value
     * @param inProject ignored
     * @return the old value
     */
    public Object put(String key, Object value, boolean inProject) {
        return put(key, value);
    }
    
    /**
     * Gets variables in this context
     * @return Iterator of String names (not values)
     */
    @Override
    public Iterator getKeys() {
        if (map == null) {
            return new EmptyIterator();
        }
        return map.keySet().iterator();
    }
    
    /**
     * Runs the corresponding tool.  Handles any error messages.
     * @param tool The corresponding tool.
     * @param usable the working usable.
     * @param bc the corresponding batch context
     * @throw InterruptedException if the thread is interrupted
     */
    protected void runTool(Tool tool, BrowserItem usable, BatchContext bc) 
    throws InterruptedException {
        // A tool already running somewhere up the batch chain is skipped. This stops nested
        // contexts from re-running the same tool at every level.
        if (isNestedTool(bc, tool) || !tool.isReady()) {
            return;
        }
        // Tools are not run when this loader is itself nested inside another ContextLoader.
        if (getParentContext() instanceof ContextLoader) { // no tricky multiple surronding events
            AppLogger.firewall("!"); //$NON-NLS-1$
            return;
        }
        BatchWrapper wrapper = new BatchWrapper(usable);
        boolean success = false;
        // Tools that accept the wrapper run through ToolUtil with a batch context, created here if
        // none was passed. All others go through BatchExecutor.
        if (tool.accepts(wrapper)) {
            if (bc == null) {
                bc = TopBatchContext.createWithoutRefresh(tool, usable, false, null);
            }
            success = ToolUtil.apply(tool, wrapper, this, null, 1, bc);
        } else {
            success = BatchExecutor.apply(tool, usable, false, false, this);
        }
        // A failed tool ends the path only when the usable asks to stop on that tool's errors;
        // otherwise the failure is ignored here.
        if (!success) {
            if (usable.stopOnError(tool)) {
        	    throw createTerminatePathException(tool.getName(), usable.displayString());
            }
        }
    }
    
    /**
     * Runs the corresponding actions.  Handles any error messages.
     * @param current the current browser item
     * @param usable the current usable 
     * @param bc the corresponding batch context (external while running tools)
     * @throw InterruptedException if the thread is interrupted
     */
    protected boolean runActions(BrowserItem current, WebItem usable, BatchContext bc) 
    throws InterruptedException {
        boolean success = true;
        if (current != null) {
            Iterator tools = current.getEnabledActions();
            while (tools.hasNext()) {
                Tool tool = (Tool)tools.next();
                if (usable.ignoreTool(tool)) {
                    continue;
                }
    	        if (Thread.currentThread().isInterrupted()) {
	                throw new InterruptedException();
        	    } 
                if (tool.accepts(usable)) {
                    if (!isNestedTool(bc, tool)) {
                        // The first accepted tool creates the batch context, and all later tools
                        // in this loop share it.
                        if (bc == null) {
                            bc = TopBatchContext.createWithoutRefresh(tool, current, false, null);
                        }
                        boolean result = ToolUtil.apply(tool, usable, this, null, 1, bc);
                        if (!result) {
                            if (current.stopOnError(tool)) {
                	            throw createTerminatePathException(tool.getName(), usable.displayString());
                            }
                        }
                        // success is the AND of every applied tool's result. Skipped, ignored and
                        // nested tools do not affect it.
                        success &= result;
                    }
                } else {
                    // A tool that does not accept the usable is reported only when the batch
                    // context can take error output.
                    if (bc instanceof ErrorOutputBatchContext) {
                        ((ErrorOutputBatchContext)bc).report(
                            MiscError.create(usable, 0, WebtoolConstants.get("tool.does.not.compound", tool.getName()), null, null), //$NON-NLS-1$
                            true
                        );
                    }
                }
            }
        } else {
	        AppLogger.firewall(NL_NULL_BROWSER_ITEM);
        }
        // process HTML data extractions
        success &= processExtractions(usable, bc, null);
        return success;
    }
    
    /**
     * Processes any HTML data extractions related to this usable tool.
     * @param usable the current data
     * @param bc batch context in charge
     * @param output the error output structure
     * @throw InterruptedException if the thread is interrupted
     */
    protected boolean processExtractions(WebItem usable, BatchContext bc, ErrorOutput output) 
    throws InterruptedException {
        if (usable instanceof HTMLExtractionUser) {
            ObjectUsable ou = new ObjectUsable(usable.getCachedBytes(), usable.getMIMEType(), usable.getName());
            return ((HTMLExtractionUser)usable).processExtractions(ou, bc, this, output);
        }
        return true;
    }
    
    protected TerminatePathException createTerminatePathException(String toolName, String usableName) {
        return new TerminatePathException(WebtoolConstants.get("path.interrupted.failed.compound", toolName, usableName)); //$NON-NLS-1$
    }
    
    /**
     * Handles case where an anchor host enables a tool, and then a site call
     * tool also enables the same tool, on the resulting test. Needs to be skipped 
     * at lower level or could be 2**n for nesting depth. 
     */
    public boolean isNestedTool(BatchContext bc, Tool _tool) {
        // Tools are compared through getTool() by identity, so wrappers around the same underlying
        // tool count as nested.
        Tool tool = _tool.getTool();
        while (bc != null) {
            Tool t = bc.getTool();
            if (t != null) {
                if (t.getTool() == tool) { 
                    return true;
                }
            }
            bc = bc.getParent();
        }
        return false;
    }

    /**
     * Checks whether a script enabled parent exists.  If so, then it returns true so
     * the caller can make sure to load the current BrowserItem into the DOM of the
     * BrowserFrame in which we are working to allow all the scripting to work.
     * @param item the current item to check by traversing upwards
     * @return true if a scripting engine is needed, false otherwise
     */
    protected final boolean requiresJavaScript(BrowserItem item) {
        // With buildDOM set, every item needs scripting; otherwise any scripted ancestor, or the
        // item itself, is enough.
        if (buildDOM) { 
            return true; // DOM is always built
        }
        while (item != null) {
            if (item.isScripted()) {
                return true;
            }
            item = item.getParent();
        }
        return false;
    }
    
    /**
     * Returns true if the parameter <code>URL</code> points at a valid target you 
     * want to be autoconfigured.  mailto URLs are not visible.
     * @param url the url you might want to autoconfigure.
     * @return true if the URL represents a site you want autoconfigured, or false otherwise.
     */
    public boolean isVisible(URL url) {
        // mailto is compared without regard to case, so "MAILTO:" URLs are hidden too.
        return !StringUtil.equalsIgnoreCase(url.getProtocol(), NL_MAILTO);
    }
    
    /**
     * Sends email as needed.
     * @throw IOException for local JVM networking exceptions
     */
    public void sendMail(PathItem item) throws IOException  {
        // Any value stored under MAILSKIP suppresses sending.
        if (item.getData("MAILSKIP") != null) { //$NON-NLS-1$
            return;
        }
        try {
            // A malformed item URL throws MalformedURLException, an IOException, to the caller.
            // MessagingException is only logged.
            URL url = new URL(item.getURL());
            SiteUtil.logConnection(this, url, null, null);
            Object o = item.getData("MAILSUBJECT"); //$NON-NLS-1$
            // A missing subject or body is sent as an empty string.
            String subject  = ((o == null) ? "" : o.toString());  //$NON-NLS-1$
            o = item.getData("MAILBODY"); //$NON-NLS-1$
            String body = ((o == null) ? "" : o.toString()); //$NON-NLS-1$
            MailUtil.sendMail(url, subject, body);
        } catch (MessagingException X) {
            AppLogger.logException(X);
        }
    }
    
    /**
     * Checks whether there is a change pending for this object.
     * @param eWin the working window to check
     * @return true if a change is pending, false otherwise
     */
    boolean changePending(ECMAWindow eWin) {
        if (todo == null) {
            return false;
        }
        Iterator it = todo.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            WindowAction action = (WindowAction)obj;
            if (action.matches(eWin)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Gets currently active JavaScript interpreter being run in this context.
     * @return interpreter that is active
     */
    public abstract ECMAInterpreter getInterpreter();
    
    /**
     * Corresponding browser-based link finder.  Since site finds work with 
     * finds and not browser-based URL they may have to relocate a window and 
     * end up finding a different link to click.  This is the link finder that is
     * used whether within JavaScript based world or not.
     * @return an applicable link engine that interfaces with JavaScript
     */
    public abstract DefaultLinkEngine getFinder();
    
    /**
     * Gets browser item in which we are currently working.
     * @return the current browser item (may be <code>null</code>)
     */
    public abstract BrowserItem getCurrentBrowserItem();
    
    /**
     * Gets the web item that is "current".
     * @return the current WebItem (may be <code>null</code>)
     */
    public abstract WebItem getCurrentItem();
    
    /**
     * Notifies context of scripting processed.  Clients should only call if <code>Script.isValid()</code>.
     * @param script the script embedded
     */
    public abstract void useScript(Script script);
    
    /**
     * Gets the applicable reference created/maintained based on current state.  This
     * is the current WebItem if any, otherwise a reference created by the current
     * BrowserItem.
     * @return reference to a currently known WebItem (may be null)
     */
    public final WebItemReference getReference() {
        // The current WebItem is preferred; a reference is built from the browser item only when
        // there is no current item.
        WebItem item = getCurrentItem();
        if (item != null) {
            return item;
        }
        if (getCurrentBrowserItem() != null) {
            return getCurrentBrowserItem().createReference();
        }
        return null;
    }
    
    /**
     * Creates applet as per find and queues it for starting.
     * @param applet the applet entry found
     */
    public void doApplet(String applet) {
        if (appletContext != null) {
            // The applet is created against the finder's current base and the current window.
            // Later doParam calls attach to it until another applet or resetApplets replaces it.
            currApplet = appletContext.createApplet(getFinder().getBase(), currentWindow, applet);
            if (currApplet != null) {
                if (pendingApplets == null) { // starting anew
                    pendingApplets = new Vector();
                }
                pendingApplets.add(currApplet);
            }
        }
    }
    
    /**
     * Set applet params as per find.
     * @param param the param entry found
     */
    public void doParam(String param) {
        if (currApplet != null) {
            String name = BeginAnchor.getTokenValue(param, NL_NAME);
            String value = BeginAnchor.getTokenValue(param, NL_VALUE);
            // A param without both a name and a value is ignored.
            if (name != null && value != null) {
                currApplet.addParam(name, value);
            }
        }
    }
    
    /**
     * Resets applet state (even if found one and did not start)
     */
    public void resetApplets() {
        currApplet = null;
        pendingApplets = null;
    }
    
    /**
     * Starts all applets (after initial reading phase)
     */
    public void startApplets() {
        if (pendingApplets != null) {
            Iterator it = pendingApplets.iterator();
            while (it.hasNext()) {
                BrowserApplet applet = (BrowserApplet)(it.next());
                // When applets are deferred, nothing starts, yet the pending list is still cleared
                // below, so this method never starts those applets later.
                if (!deferApplets) {
                    // The GUI is shown only when guiApplets is set and an application console
                    // exists.
                    applet.startApplet(guiApplets && App.getAppConsole() != null);
                }
            }
            pendingApplets = null;
        }
    }
    
    /**
     * Tears everything down.
     */
    public void destroy() {
        if (appletContext != null) {
            appletContext.destroy();
            appletContext = null;
        }
    }
    
    /**
     * Sleeps the specified time in milliseconds.
     * @param ms the corresponding sleep time.
     */
    public void sleep(long ms) {
        ThreadUtil.sleep(ms);
    }
    
    /**
     * Gets the corresponding applet.
     * @return the corresponding applet and null otherwise
     */
    public BrowserApplet getApplet(String name) {
        if (appletContext != null) {
            return appletContext.getApplet(name);
        }
        return null;
    }
    
    /**
     * Gets all the applets.
     * @return the corresponding set of available applets
     */
    public Enumeration getApplets() {
        if (appletContext != null) {
            return appletContext.getBrowserApplets();
        }
        return new EmptyEnumeration();
    }

    /**
     * Gets the corresponding applet by its name, or else its code, attribute.
     * @return the corresponding applet and null otherwise
     */
    public BrowserApplet getApplet(BeginAnchor tag) {
        if (appletContext != null) {
            String name = tag.tokenValue(NL_NAME);
            // The name attribute is preferred, and the code attribute is used when there is no
            // name.
            if (name == null) {
                name = tag.tokenValue(NL_CODE);
            }
            return appletContext.getApplet(name);
        }
        return null;
    }
    
    /**
     * Does this context have any applet actions to follow?
     * @return true if there are pending actions
     */
    public boolean hasAppletActions() {
        if (appletContext != null) {
            if (!appletContext.isEmpty()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            if (appletContext != null) {
                // Applets still registered at finalization are only logged. destroy() releases the
                // applet context so this check finds nothing.
                if (appletContext.getBrowserApplets().hasMoreElements()) { // if it still has any
		            AppLogger.firewall(NL_CONTEXT_LOADER_LEFT_APPLETS);
                }
            }
        }
        finally {
            super.finalize();
        }
    }
    
    /**
     * Clears any refresh action associated with the window.
     * @param eWin window to clear any refresh action associated with
     */
    protected abstract void clearRefresh(ECMAWindow eWin);
    
    /**
     * Updates the given transient arguments in the links arguments with values
     * previously used.  Arguments not seen before keep their values.
     * @param item reference URL being browsed to to substitute from
     * @param sArgs the link arguments
     * @param argsUsed the lookup hashtable of arguments.
     * @return String the new arguments (maybe the same arguments)
     */
    public static String updateTransientArgs(StaticItem item, String sArgs, Hashtable argsUsed) {
        if (sArgs == null || item == null) {
            return sArgs;
        }
    
        ArgumentVariable args[] = ArgumentVariable.parseArgs(sArgs, false);
        if (args == null) {
            return sArgs;
        }
    
        StringBuffer sb = new StringBuffer();
        // Only a leading '?' is copied back; the rebuilt arguments are joined with '&'.
        if (sArgs.charAt(0) == '?') { 
            sb.append("?"); //$NON-NLS-1$
        }
        
        WebSite site = item.getSite();
        boolean caseSensitive = site.isCaseSensitive(); 
        
        for (int i = 0; i < args.length; ++i) {
            if (DynamicItem.isTransient(site, item, args[i].getName())) { 
                String name = args[i].getName();
                // On case-insensitive sites the lookup key is lowercased, so "SessionID" is looked
                // up as "sessionid" and argsUsed must hold lowercase keys.
                if (!caseSensitive) {
                    name = name.toLowerCase();
                }
                // Transient arguments with no earlier value keep their current value;
                // non-transient ones are never changed.
                String prevValue = (String)argsUsed.get(name);
                if (prevValue != null) {
                    args[i].setValue(prevValue);
                }
            }
            sb.append(args[i].toString());
            if (i + 1 != args.length) {
                sb.append("&"); //$NON-NLS-1$
            }
        }
        
        return sb.toString();  // all done
    }
    
    /**
     * Update transient post data per name mapping provided.
     * @param item reference URL being browsed to to substitute values from
     * @param postData the link arguments
     * @param argsUsed the lookup hashtable of arguments.
     * @return the new post data (maybe the same post data)
     */
    public static PostData updateTransientPostData(StaticItem item, PostData postData, Hashtable argsUsed) {
        if (postData == null || item == null) {
            return postData;
        }
            
        boolean caseSensitive = item.getSite().isCaseSensitive();
        ArgumentVariable[] oldArgs = postData.getPostArgs();
        // The result is a new PostData built from new argument objects. The file flag, test value,
        // multipart flag, data source and parent branch of each entry are carried over.
        ArgumentVariable[] newArgs = new ArgumentVariable[oldArgs.length];
        WebSite site = item.getSite();
        for (int i = 0; i < oldArgs.length; ++i) {
            String name = oldArgs[i].getName();
            String value = oldArgs[i].getValue();
            if (DynamicItem.isTransient(site, item, name)) {
                String str = name;
                if (!caseSensitive) {
                    str = str.toLowerCase();
                }
                // Same lowercasing rule as updateTransientArgs: argsUsed keys must be lowercase on
                // case-insensitive sites.
                String prevValue = (String)argsUsed.get(str);
                if (prevValue != null) {
                    value = prevValue;
                }
            }
            
            newArgs[i] = new ArgumentVariable(name, value, oldArgs[i].isInputFile(), 
                                              oldArgs[i].getTestValue());
        }
        return new
        PostData(newArgs, postData.isMultiPart(), postData.getDataSourceName(), postData.getParentBranch());
    }
    
    /**
     * Handles interpreter timeouts as per parameters given.
     * @param interpreter the interpreter giving timeout info.
     * @throw InterruptedException in case the the thread is interrupted
     * @return true in case any timeouts were handled
     */
    protected boolean handleTimeouts(ECMAInterpreter interpreter) 
    throws EcmaScriptException, InterruptedException {
        // A maxTimeoutDelay of 0 turns timeout handling off, so the caller's outer loop stops
        // after its first pass.
        if (maxTimeoutDelay == 0) { // none!
            return false;
        }
        boolean ret = false;
        long stopAt = 0;
        while (interpreter.hasTimeouts()) {
	        if (Thread.currentThread().isInterrupted()) {
	            throw new InterruptedException();
	        } 
            long next = interpreter.nextTimeout();
            long now = getCurrentTime();
            if (maxTimeoutDelay > 0) {
                // stopAt uses 0 to mean unset and is fixed at the first timeout seen. With
                // maxTimeoutDelay 100 and now 5000, stopAt is 5100, and a timeout due at 5150 ends
                // the loop still pending. A negative delay skips this check, so every timeout is
                // waited for.
                if (stopAt == 0) {
                    stopAt = now + maxTimeoutDelay;
                }
                if (next > stopAt) {
                    break;  // too far into future!
                }
            }
            long diff = next - now;
	        // we ignore anything less than 10ms for performance (miniscule) and sync reasons (dangerous)
	        if (diff > 10) {
	            ThreadUtil.sleep(diff);
	        }
  	        if (Thread.currentThread().isInterrupted()) {
	            throw new InterruptedException();
       	    } 
            // ret only becomes true after at least one timeout batch has run. A break at the
            // stopAt limit before any batch returns false.
            ret = true;
            interpreter.handleTimeouts();
        }
        return ret;
    }

    /**
     * Caches data rows as per data item.
     * @param position the row cache parameter
     * @throw DataSourceException if any I/O exceptions during caching
     */
    protected void cacheDataRows(MultiPosition position) 
    throws DataSourceException {
        rowCache.doCache(position);
    }
    
    /**
     * Caches data rows as per data item.
     * @param position the row cache parameter
     * @param randomize passed to the row cache
     * @throw DataSourceException if any I/O exceptions during caching
     */
    protected void cacheDataRows(MultiPosition position, boolean randomize) 
    throws DataSourceException {
        rowCache.doCache(position, randomize);
    }
    
    /**
     * Gets corresponding row (may be key row paired).
     * @param sourceName Source name of cache row
     */
    @Override
    public DataRow getDataRow(String sourceName) {
        return rowCache.getDataRow(sourceName, this);
    }
    
    /**
     * Unlocks any cached rows so they are reloaded.
     */
    public void unlockDataRows() {
        rowCache.unlockDataRows();
    }
    
    /**
     * Gets post bytes for post arguments using current data
     */
    @Override
    public byte[] getPostBytes(PostData postData) throws DataSourceException {
        if (postData != null) {
            // The data row used is the one for the post data's own source name. Null post data
            // gives null bytes.
            DataRow row = getDataRow(postData.getDataSourceName());
            return postData.getValue(row);
        }
        return null;
    }
    
    protected void putCurrentWindowData(String key, Object val) {
        // A null value clears the key instead of storing null.
        if (val != null) {
            currentWindow.putData(key, val);
        } else { // null clears the entry
            currentWindow.clearData(key);
        }
        // Each window is recorded once so its data can be cleared at the end, whether the entry
        // was set or cleared.
        if (!reloadedWindows.contains(currentWindow)) {
            reloadedWindows.add(currentWindow);  // add once only
        }
    }
    
    /**
     * Logs exception.  Override to report failures differently.
     * @param X exception thrown
     */
    protected void logFailure(java.lang.Exception X) {
        AppLogger.logException(X);
    }
    
    public boolean getBuildDOM() { return buildDOM; }
    
    public void setBuildDOM(boolean b) { buildDOM = b; }
    
    /**
     * Gets current (browser emulated) time in msecs
     */
    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
    
    /**
     * Gets tab level virtual value.
     * @param columnName name of column stored at tab level
     * @return corresponding string (if any)
     */
    @Override
    public String getVirtualValue(String columnName) {
        if (virtualValues!=null) {
			// Values are kept in a TreeMap that is created on the first addVirtualValue; before
			// that every lookup returns null.
			return (String)virtualValues.get(columnName);
        } else {
			return null;
        }
    }

    /**
     * Adds tab level virtual value.
     * @param columnName name of column stored at tab level
     * @param value the value to store
     */
    @Override
    public void addVirtualValue(String columnName, String value) {
        if (virtualValues==null) {
        	virtualValues = new TreeMap();   
        }
        virtualValues.put(columnName,value);
    }
    
    /**
     * Creates a browser context with this loader registered as its listener.
     */
    protected BrowserContext createBrowserContext() {
        BrowserContext context = new BrowserContext();
        // The loader registers as listener, so the context's close and applet-stop callbacks reach
        // this object.
        context.addListener(this);
        return context;
    }

    /**
     * Standard listener for final cleanup after close.
     */
    @Override
    public boolean closeWindow(BrowserWindow window) {
        // Always allows the close.
        return true;
    }
    
    /**
     * Stops running applets within the given window (element)
     * @param window the container whose applets are stopped
     */
    @Override
    public void stopApplets(BrowserContainer window) {
        if (appletContext != null) {
            appletContext.stopApplets(window);
        }
    }
    
}
