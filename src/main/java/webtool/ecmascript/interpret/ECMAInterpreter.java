package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.LineEvaluationSource;
import FESI.Interpreter.ScopeChain;
import FESI.Interpreter.StringEvaluationSource;

import com.ellelia.api.ScriptingContext;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.link.LinkType;
import webtool.mime.MIMEManager;
import webtool.project.WebProject;
import webtool.site.CookieJar;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.SiteUtil;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItemReference;

/**
 * The script engine of the browser emulation: it builds a page's element tree, runs its scripts, events and
 * timers in the page's windows, and passes navigation and document writes to its handler.
 */
public class ECMAInterpreter extends Evaluator implements ECMAConstants {

    private static final String NL_WARNING = "Warning: ";
    private static final String NL_ECMA_WINDOW = "ECMAWindow";
    private static final String NL_HTML_COMMENT_START = "<!--";
    private static final String NL_HTML_COMMENT_END = "-->";
    private static final String NL_LINE_COMMENT = "//";
    private static final String NL_RETURN = "return";
    private static final String NL_VBSCRIPT = "vbscript";
    private static final String NL_UNTESTED = "untested";
    private static final String NL_DEFAULT_ENCODING = "ISO-8859-1";
    private static final String NL_CHARSET = "charset=";
    private static final String NL_COOKIE = "Cookie";
    private static final String NL_JAVASCRIPT_OUTPUT = "JavaScript output";

    /**
     * Prints script errors and alerts to the console.
     */
    public static boolean debug = false;

    /**
     * Prints every script before it runs.
     */
    public static boolean showAll = false;

    /**
     * Emulates IE behaviors (behavior: styles and .htc files).
     */
    public static boolean useBehaviors = false;

    /**
     * While set, changes of locations and images are not reported to the handler.
     */
    public static boolean hookSuppress = false;

    /**
     * Whether script files that pages load from a site of the project are added to its tree.
     */
    public static boolean addItemToSiteTree = false;

    DOMContent content;
    ECMAHandler handler;
    ECMADocument currentDocument = null;
    ECMAWindow currentWindow = null;
    Navigator navigator;
    Screen screen;

    /**
     * The empty value of form fields; compared by identity to tell an unset value from a set one.
     */
    ESString defaultEmpty = new ESString("");

    /**
     * While set, script errors are not reported.
     */
    boolean expectErrors = false;

    /**
     * Added to the line numbers of scripts in pages.
     */
    int htmloffset = 0;

    /**
     * Every window made by this interpreter; the evaluator makes the first before the fields are set, so there is
     * no initializer.
     */
    private Vector windows;

    private ECMAConfiguration defaultConfiguration = null;
    private ESObject pseudoGlobal = null;
    private String encoding = null;
    private final Vector timeouts = new Vector();

    // The built-in functions, made on first use and shared by all objects of this interpreter.
    BuiltinFunctionObject add, addEventListener, addRule, alert, appendChild, arrayItem, assign, attachEvent, back, blur,
        captureEvents, checkboxClick, clearInterval, clearTimeout, click, cloneNode, close, confirm, createCaption,
        createPopup, createTFoot, createTHead, createTextRange, deleteCaption, deleteCell, deleteRow, deleteTFoot,
        deleteTHead, detachEvent, focus, forward, getAttribute, getContext, getDebugAddress, getNamedItem, go,
        hasChildNodes, hide, imageClick, insertAdjacentElement, insertBefore, insertCell, insertRow, item,
        javaEnabled, linkToString, majorVersion, minorVersion, moveby, moveto, namedItem, namedNodeMapItem, navigate,
        onMouseOut, onMouseOver, open, print, prompt, radioClick, refresh, reload, removeChild, removeNamedItem,
        removeNode, removeRule, replace, replaceChild, reset, resetClick, resizeby, resizeto, scroll, scrollby,
        scrollto, select, selectAdd, selectRemove, setAttribute, setInterval, setNamedItem, setTimeout, show,
        showModalDialog, showModelessDialog, simpleClick, stubClick, submit, submitClick;

    /**
     * An interpreter for the content with an empty page in its window; handler may be null.
     */
    public ECMAInterpreter(DOMContent content, ECMAHandler handler) throws EcmaScriptException {
        super(new ECMAFactory());
        this.content = content;
        this.handler = handler;
        navigator = new Navigator(this);
        screen = new Screen(this);
        ECMAWindow window = (ECMAWindow) getGlobalObject();
        window.init(null);
        setup(window);
        currentDocument = window.createDocument();
    }

    /**
     * Every window, frame and popup is made here, so the interpreter knows them all.
     */
    public GlobalObject makeGlobalObject() {
        GlobalObject window = super.makeGlobalObject();
        if (windows == null) {
            windows = new Vector();
        }
        windows.add(window);
        return window;
    }

    /**
     * The windows open now, each followed by its frames.
     */
    public Iterator getWindows() {
        Vector all = new Vector();
        Iterator it = windows.iterator();
        while (it.hasNext()) {
            ECMAWindow window = (ECMAWindow) it.next();
            try {
                if (window.getProperty("parent", "parent".hashCode()) == window) {
                    window.addTo(all);
                }
            } catch (EcmaScriptException e) {
                ECMAUtil.logException(e);
            }
        }
        return all.iterator();
    }

    /**
     * The window of that name, or null.
     */
    public ECMAWindow lookup(String name) {
        Iterator it = getWindows();
        while (it.hasNext()) {
            ECMAWindow window = (ECMAWindow) it.next();
            if (name.equals(window.getName())) {
                return window;
            }
        }
        return null;
    }

    /**
     * The window shown in the browser window or frame, or null.
     */
    public ECMAWindow lookup(BrowserContainer browser) {
        if (browser == null) {
            return null;
        }
        Object data = browser.getData(NL_ECMA_WINDOW);
        if (data instanceof ECMAWindow) {
            return (ECMAWindow) data;
        }
        Iterator it = getWindows();
        while (it.hasNext()) {
            ECMAWindow window = (ECMAWindow) it.next();
            if (window.getBrowser() == browser) {
                return window;
            }
        }
        return null;
    }

    /**
     * Shows the current window in the top window of the browser context.
     */
    public void setup(BrowserContext context) {
        currentWindow.setBrowser(context.getTop());
    }

    /**
     * Makes the window and its document the ones that scripts run in.
     */
    public void setup(ECMAWindow window) {
        currentWindow = window;
        currentDocument = window.getDocument();
    }

    public BrowserContainer currentBrowser() {
        return currentWindow == null ? null : currentWindow.getBrowser();
    }

    public ECMAConfiguration getConfiguration() {
        ECMAConfiguration c = content == null ? null : content.getConfiguration();
        if (c != null) {
            return c;
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new ECMAConfiguration();
        }
        return defaultConfiguration;
    }

    /**
     * The host's context for user hooks, or null when the host has none.
     */
    public ScriptingContext getContext() {
        if (handler instanceof ScriptingContext) {
            return (ScriptingContext) handler;
        }
        return null;
    }

    public ECMAHandler getHandler() {
        return handler;
    }

    /**
     * Alerts, confirms and prompts are shown only to a host that is not testing forms.
     */
    public boolean getShowAlerts() {
        return handler != null && !expectErrors;
    }

    /**
     * From now on script errors are expected and not reported.
     */
    public void expectErrors() {
        expectErrors = true;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Scripts run with this object as this while it is set (event handlers, behaviors); null ends it.
     */
    public void setPseudoGlobal(ESObject object) {
        pseudoGlobal = object;
    }

    public ESValue evaluate(Reader reader, ESObject thisObject, EvaluationSource source, boolean acceptReturn)
            throws EcmaScriptException {
        if (thisObject == null && pseudoGlobal != null) {
            thisObject = pseudoGlobal;
        }
        return super.evaluate(reader, thisObject, source, acceptReturn);
    }

    /**
     * Runs script text in the current window.
     */
    public ESValue eval(String script) throws EcmaScriptException {
        return evaluate(currentWindow, script, new StringEvaluationSource(script, null));
    }

    public ESValue evaluate(BrowserContainer browser, String script) throws EcmaScriptException {
        return evaluate(browser, script, null);
    }

    /**
     * Runs script text in the window shown in the browser container (the current window when there is none).
     */
    public ESValue evaluate(BrowserContainer browser, String script, EvaluationSource source)
            throws EcmaScriptException {
        ECMAWindow window = lookup(browser);
        return evaluate(window == null ? currentWindow : window, script, source);
    }

    /**
     * Runs script text in the window shown in the browser container, in the scope chain, with thisObject as this.
     */
    public ESValue evaluate(BrowserContainer browser, ScopeChain scope, ESObject thisObject, String script,
            EvaluationSource source) throws EcmaScriptException {
        ECMAWindow window = lookup(browser);
        ECMAWindow oldWindow = currentWindow;
        ScopeChain oldScope = getCurrentScopeChain();
        try {
            setup(window == null ? currentWindow : window);
            setCurrentScopeChain(scope);
            return run(script, thisObject, source);
        } finally {
            setCurrentScopeChain(oldScope);
            setup(oldWindow);
        }
    }

    private ESValue evaluate(ECMAWindow window, String script, EvaluationSource source) throws EcmaScriptException {
        ECMAWindow oldWindow = currentWindow;
        ScopeChain oldScope = getCurrentScopeChain();
        try {
            setup(window);
            setCurrentScopeChain(new ScopeChain(window, null));
            return run(script, window, source);
        } finally {
            setCurrentScopeChain(oldScope);
            setup(oldWindow);
        }
    }

    /**
     * Runs the text as a program; text that returns a value (as handlers do) runs as a function body.
     */
    private ESValue run(String script, ESObject thisObject, EvaluationSource source) throws EcmaScriptException {
        script = patch(script);
        if (showAll) {
            System.out.println(script);
        }
        if (source == null) {
            source = new StringEvaluationSource(script, null);
        }
        try {
            return evaluate(getReader(script), thisObject, source, false);
        } catch (EcmaScriptParseException e) {
            if (e.getShortMessage() == null || e.getShortMessage().indexOf(NL_RETURN) < 0) {
                throw e;
            }
            return evaluate(getReader(script), thisObject, source, true);
        }
    }

    /**
     * Builds the element tree of the page in the current window, running its scripts as they come, then fires
     * the page's onload.
     */
    public void load(URL url, HTMLData data) throws EcmaScriptException, InterruptedException {
        ECMAWindow window = currentWindow;
        ECMADocument doc = window.getDocument();
        if (doc == null) {
            doc = window.createDocument();
        }
        currentDocument = doc;
        doc.setURL(url.toString(), true);
        if (data.getEncoding() != null && encoding == null) {
            encoding = data.getEncoding();
        }
        doc.inlineOutput = new StringBuffer();
        try {
            new PageBuilder(doc, doc, null, null).build(data.top());
        } finally {
            doc.inlineOutput = null;
        }
        fireLoad(window, doc);
    }

    /**
     * Runs the body's onload attribute, or else a function that a script stored as window.onload.
     */
    private void fireLoad(ECMAWindow window, ECMADocument doc) throws InterruptedException {
        try {
            ESValue body = doc.getProperty("body");
            if (body instanceof ECMATag && ((ECMATag) body).tag.tokenValue("onload") != null) {
                ECMATag.fireEvent((ECMATag) body, "onload");
                return;
            }
            ESValue onload = window.getProperty("onload", "onload".hashCode());
            if (onload instanceof ESObject) {
                setupEvent(window, "onload", window);
                try {
                    onload.callFunction(window, new ESValue[0]);
                } finally {
                    clearEvent(window);
                }
            }
        } catch (EcmaScriptException e) {
            report(e);
        }
    }

    /**
     * Walks parsed HTML in document order, keeping the open elements, the open form and the open select.
     */
    private class PageBuilder {

        private final ECMADocument doc;
        private ECMANode parent;
        private ECMAForm form;
        private SelectTag select;
        private final Vector openElements = new Vector();
        private final Vector openParents = new Vector();

        PageBuilder(ECMADocument doc, ECMANode parent, ECMAForm form, SelectTag select) {
            this.doc = doc;
            this.parent = parent;
            this.form = form;
            this.select = select;
        }

        void build(HTMLNode first) throws EcmaScriptException, InterruptedException {
            HTMLNode prev = null;
            for (HTMLNode node = first; node != null; node = node.getNext()) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (node instanceof BeginAnchor) {
                    begin((BeginAnchor) node);
                } else if (node instanceof EndAnchor) {
                    end(((EndAnchor) node).getBegin());
                } else if (node instanceof HTMLText) {
                    new ECMAText(ECMAInterpreter.this, parent, (HTMLText) node);
                } else if (node instanceof HTMLScript && prev instanceof BeginAnchor) {
                    BeginAnchor tag = (BeginAnchor) prev;
                    if (tag.tokenValue("src") == null && isJavaScript(tag)) {
                        String script = removeHTMLComments(node.getBody());
                        EvaluationSource source = new LineEvaluationSource(node.getLine() + htmloffset, null);
                        runScript(script, new HTMLEvaluationSource(node, source));
                    }
                }
                prev = node;
            }
        }

        private void begin(BeginAnchor tag) throws EcmaScriptException, InterruptedException {
            String name = tag.getTag().toLowerCase();
            if (name.equals("base") && tag.tokenValue("href") != null) {
                try {
                    doc.DocumentBase = doc.DocumentBase == null ? new URL(tag.tokenValue("href"))
                        : new URL(doc.DocumentBase, tag.tokenValue("href"));
                } catch (MalformedURLException e) {
                    ECMAUtil.logException(e);
                }
            }
            ECMATag element = doc.addTag(parent, tag, form, select);
            if (element instanceof ECMAForm) {
                form = (ECMAForm) element;
            } else if (element instanceof SelectTag) {
                select = (SelectTag) element;
            }
            if (element != null && tag.getEnd() != null && !tag.isSelfClosing()
                    && !ECMATag.endTagIsForbidden(tag.getTag())) {
                openParents.add(parent);
                openElements.add(element);
                parent = element;
            }
            if (useBehaviors && element != null) {
                StyleSheet.applyStyles(ECMAInterpreter.this, element, tag);
            }
            if (name.equals("script") && tag.tokenValue("src") != null && isJavaScript(tag)) {
                loadScript(tag);
            }
        }

        /**
         * Closes the open element of that tag and every element opened inside it.
         */
        private void end(BeginAnchor tag) {
            if (tag == null) {
                return;
            }
            String name = tag.getTag().toLowerCase();
            if (name.equals("form")) {
                form = null;
            } else if (name.equals("select")) {
                select = null;
            }
            for (int i = openElements.size() - 1; i >= 0; i--) {
                if (((ECMATag) openElements.elementAt(i)).tag == tag) {
                    parent = (ECMANode) openParents.elementAt(i);
                    openElements.setSize(i);
                    openParents.setSize(i);
                    return;
                }
            }
        }

        private void loadScript(BeginAnchor tag) throws InterruptedException {
            String src = tag.tokenValue("src");
            try {
                URL url = createURL(src);
                Hashtable props = new Hashtable();
                Reader reader = getReader(url, props);
                StringBuffer text = new StringBuffer();
                char[] buffer = new char[4096];
                int n;
                try {
                    while ((n = reader.read(buffer)) > 0) {
                        text.append(buffer, 0, n);
                    }
                } finally {
                    reader.close();
                }
                if (addItemToSiteTree) {
                    addToSiteTree(url);
                }
                runScript(removeHTMLComments(text.toString()), new URLEvaluationSource(url, null));
            } catch (IOException e) {
                report(e, tag.getLine(), 0, 0, src);
            }
        }

        /**
         * Puts a script file loaded from a site of the project into that site's tree as a tested
         * item; its arguments become a script item under it.
         */
        private void addToSiteTree(URL url) throws InterruptedException, MalformedURLException {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            WebProject project = app == null ? null : app.getProject();
            String href = url.toString();
            if (project == null || project.lookup(url) == null) {
                return;
            }
            int q = SiteUtil.findURLArguments(href);
            SiteLookupResult slr = new SiteLookupResult(project);
            slr.createIfNecessary(null, null, q < 0 ? href : href.substring(0, q), false);
            StaticItem item = slr.getItem();
            if (item == null) {
                return;
            }
            item.clearData(NL_UNTESTED);
            item.setMIMEType(MIMEManager.getDefault().getTypeFromURL(url));
            if (q >= 0 && item.lookupScript(href.substring(q)) == null) {
                item.addScriptItem(new ScriptItem(item, href.substring(q)));
            }
        }

        /**
         * Runs a script of the page in its window; text the script writes is built in after it.
         */
        private void runScript(String script, EvaluationSource source) throws InterruptedException {
            try {
                evaluate(doc.getWindow(), script, source);
            } catch (EcmaScriptInterruptedException e) {
                e.rethrow();
            } catch (EcmaScriptException e) {
                report(e);
            }
            if (doc.inlineOutput != null && doc.inlineOutput.length() > 0) {
                String written = doc.inlineOutput.toString();
                doc.inlineOutput.setLength(0);
                try {
                    HTMLData data = HTMLDataReader.getReader(null).parse(new StringReader(written),
                        NL_JAVASCRIPT_OUTPUT);
                    new PageBuilder(doc, parent, form, select).build(data.top());
                    if (handler != null) {
                        handler.addHTML(data);
                    }
                } catch (IOException e) {
                    AppLogger.logException(e);
                } catch (EcmaScriptException e) {
                    report(e);
                }
            }
        }
    }

    /**
     * Scripts without a language, or in JavaScript, run; VBScript does not.
     */
    private static boolean isJavaScript(BeginAnchor tag) {
        String language = tag.tokenValue("language");
        String type = tag.tokenValue("type");
        return (language == null || language.toLowerCase().indexOf(NL_VBSCRIPT) < 0)
            && (type == null || type.toLowerCase().indexOf(NL_VBSCRIPT) < 0);
    }

    //
    // Events
    //

    /**
     * Makes the event object for cause on the target (and the current window) while a handler runs.
     */
    public void setupEvent(ESObject target, String cause, ESObject context) throws EcmaScriptException {
        ECMAEvent event = new ECMAEvent(this);
        String type = cause != null && cause.startsWith("on") ? cause.substring(2) : cause;
        event.putProperty("type", type == null ? ESUndefined.theUndefined : new ESString(type));
        event.putProperty("srcElement", context);
        event.putProperty("target", context);
        target.putHiddenProperty("event", event);
        if (currentWindow != null && currentWindow != target) {
            currentWindow.putHiddenProperty("event", event);
        }
    }

    /**
     * Removes the event object that setupEvent made.
     */
    public void clearEvent(ESObject target) throws EcmaScriptException {
        target.deleteProperty("event", "event".hashCode());
        if (currentWindow != null && currentWindow != target) {
            currentWindow.putHiddenProperty("event", ESNull.theNull);
        }
    }

    //
    // Timers
    //

    private long now() {
        if (handler instanceof CurrentTimeProvider) {
            return ((CurrentTimeProvider) handler).getCurrentTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Schedules code (a function or script text) after the delay in the second argument; recurring repeats it at
     * that interval. Returns the timer's id.
     */
    public int setTimeout(ESValue[] args, boolean recurring) throws EcmaScriptException {
        if (args.length < 1) {
            return 0;
        }
        Object code = args[0] instanceof ESObject ? args[0] : args[0].toString();
        long delay = 0;
        if (args.length > 1) {
            delay = Math.max(0, (long) args[1].doubleValue());
        }
        TimedEvent event = new TimedEvent(currentWindow, code, now() + delay, recurring ? delay : -1);
        timeouts.add(event);
        return event.getID();
    }

    public void clearEvents(int id) {
        for (int i = timeouts.size() - 1; i >= 0; i--) {
            if (((TimedEvent) timeouts.elementAt(i)).getID() == id) {
                timeouts.removeElementAt(i);
            }
        }
    }

    /**
     * Drops the timers of the window.
     */
    public void clearEvents(ECMAWindow window) {
        for (int i = timeouts.size() - 1; i >= 0; i--) {
            if (((TimedEvent) timeouts.elementAt(i)).window == window) {
                timeouts.removeElementAt(i);
            }
        }
    }

    public boolean hasTimeouts() {
        return !timeouts.isEmpty();
    }

    /**
     * The time the next timer is due, or Long.MAX_VALUE when there is none.
     */
    public long nextTimeout() {
        long next = Long.MAX_VALUE;
        for (int i = 0; i < timeouts.size(); i++) {
            next = Math.min(next, ((TimedEvent) timeouts.elementAt(i)).getTime());
        }
        return next;
    }

    /**
     * Runs the timers that are due, the next one at least; recurring ones are scheduled again.
     */
    public void handleTimeouts() throws EcmaScriptException, InterruptedException {
        long due = Math.max(now(), nextTimeout());
        Vector ready = new Vector();
        for (int i = 0; i < timeouts.size(); i++) {
            TimedEvent event = (TimedEvent) timeouts.elementAt(i);
            if (event.isReady(due)) {
                ready.add(event);
            }
        }
        for (int i = 0; i < ready.size(); i++) {
            TimedEvent event = (TimedEvent) ready.elementAt(i);
            if (event.getInterval() < 0) {
                timeouts.remove(event);
            } else {
                event.setTime(event.getTime() + Math.max(1, event.getInterval()));
            }
            ECMAWindow window = event.window == null ? currentWindow : event.window;
            try {
                if (event.getCode() instanceof ESObject) {
                    ((ESObject) event.getCode()).callFunction(window, new ESValue[0]);
                } else {
                    evaluate(window, event.getCode().toString(), null);
                }
            } catch (EcmaScriptInterruptedException e) {
                e.rethrow();
            } catch (EcmaScriptException e) {
                report(e);
            }
        }
    }

    /**
     * Hands text that scripts wrote after their page was loaded to the handler, which replaces the page with it.
     */
    public void handleRewrites() throws InterruptedException {
        Iterator it = getWindows();
        while (it.hasNext()) {
            ECMAWindow window = (ECMAWindow) it.next();
            ECMADocument doc = window.getDocument();
            if (doc != null && doc.DocumentOutput != null) {
                String text = doc.DocumentOutput.getText();
                doc.DocumentOutput = null;
                if (handler != null) {
                    handler.documentRewrite(window, doc.getBaseString(), text);
                }
            }
        }
    }

    /**
     * Reports an image address a script set to the handler; returns the value to store.
     */
    public ESValue modifiedImage(ESValue value, LinkType type) throws InterruptedException {
        if (hookSuppress || handler == null || value == null || value instanceof ESNull
                || value instanceof ESUndefined) {
            return value;
        }
        String base = currentDocument == null ? null : currentDocument.getBaseString();
        handler.locationChanged(currentWindow, base, value.toString(), null, type);
        return value;
    }

    //
    // Reading
    //

    public URL createURL(String url) throws MalformedURLException {
        URL base = currentDocument == null ? null : currentDocument.getBase();
        if (base == null) {
            return new URL(url);
        }
        return new URL(base, url);
    }

    /**
     * Opens the address with the request properties (such as the referrer) and the content's cookies, and reads it
     * in its character set.
     */
    public Reader getReader(URL url, Hashtable props) throws IOException {
        Hashtable request = new Hashtable(props);
        CookieJar jar = content == null ? null : content.getCookieJar();
        String cookies = jar == null ? null : jar.getApplicableCookies(url);
        if (cookies != null) {
            request.put(NL_COOKIE, cookies);
        }
        URLConnectionHandle connection;
        try {
            connection = SiteUtil.openConnection(null, null, url, request);
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
        String charset = encoding == null ? NL_DEFAULT_ENCODING : encoding;
        String type = connection.getContentType();
        if (type != null && type.toLowerCase().indexOf(NL_CHARSET) >= 0) {
            charset = type.substring(type.toLowerCase().indexOf(NL_CHARSET) + NL_CHARSET.length()).trim();
            int semicolon = charset.indexOf(';');
            if (semicolon >= 0) {
                charset = charset.substring(0, semicolon).trim();
            }
        }
        InputStream in = connection.getInputStream();
        try {
            return new InputStreamReader(in, charset);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    public static StringReader getReader(String script) {
        return new StringReader(script);
    }

    /**
     * Joins lines that end in a backslash inside a string, adding the lost line breaks at the end of the joined
     * line so later line numbers stay right.
     */
    public static String patch(String script) {
        StringBuffer out = new StringBuffer(script.length());
        int joined = 0;
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if (c == '\\' && i + 1 < script.length() && (script.charAt(i + 1) == '\n' || script.charAt(i + 1) == '\r')) {
                i++;
                if (script.charAt(i) == '\r' && i + 1 < script.length() && script.charAt(i + 1) == '\n') {
                    i++;
                }
                joined++;
                continue;
            }
            out.append(c);
            if (c == '\n') {
                for (; joined > 0; joined--) {
                    out.append('\n');
                }
            }
        }
        for (; joined > 0; joined--) {
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * Strips the "<!--" line before a script and the "-->" (or "// -->") line after it.
     */
    public static String removeHTMLComments(String script) {
        int start = script.indexOf(NL_HTML_COMMENT_START);
        if (start >= 0 && script.substring(0, start).trim().length() == 0) {
            int nl = script.indexOf('\n', start);
            script = nl < 0 ? "" : script.substring(nl + 1);
        }
        int end = script.lastIndexOf(NL_HTML_COMMENT_END);
        if (end >= 0 && script.substring(end + NL_HTML_COMMENT_END.length()).trim().length() == 0) {
            String head = script.substring(0, end);
            int nl = head.lastIndexOf('\n');
            String last = head.substring(nl + 1).trim();
            if (last.startsWith(NL_LINE_COMMENT)) {
                script = head.substring(0, nl + 1);
            } else if (last.length() == 0) {
                script = nl < 0 ? "" : head.substring(0, nl);
            } else {
                script = head;
            }
        }
        return script;
    }

    /**
     * Handler text from a tag attribute, with its character entities resolved.
     */
    public static String decode(String text) {
        return HTMLUtil.processCharacterEntities(text);
    }

    //
    // Reporting
    //

    /**
     * Logs a script error unless errors are expected; an interruption is passed on.
     */
    public void report(EcmaScriptException e) throws InterruptedException {
        if (e instanceof EcmaScriptInterruptedException) {
            ((EcmaScriptInterruptedException) e).rethrow();
        }
        if (!expectErrors) {
            ECMAUtil.logException(e);
        }
    }

    public void report(IOException e, int line, int start, int end, String url) {
        ECMAUtil.logException(e);
    }

    public void warn(String msg) throws EcmaScriptException {
        if (debug) {
            System.out.println(NL_WARNING + msg);
        }
    }

    /**
     * Warns through the interpreter of the object a built-in function was called on.
     */
    public static void warn(ESObject thisObject, String msg) throws EcmaScriptException {
        if (thisObject != null && thisObject.getEvaluator() instanceof ECMAInterpreter) {
            ((ECMAInterpreter) thisObject.getEvaluator()).warn(msg);
        }
    }

    /**
     * The reference that errors found at the address are attributed to.
     */
    public WebItemReference createReference(String url) {
        try {
            return new URLReference(new URL(url));
        } catch (MalformedURLException e) {
            AppLogger.logException(e);
            return new NamedReference(url);
        }
    }
}
