/*
 * Serves as the script-visible window and global object for one browsing context, and links
 * parent, child and replacement windows into a tree. A window must go through init once after
 * construction: it applies the configuration's properties and then sets parent, top, frames and
 * location. createWindow, createPopup and addFrame build further windows and register them. reset
 * builds a fresh initialized window, moves the name, opener, frame element, browser, history and
 * document output into it, and swaps it into the parent's children and frames. The putProperty
 * override and modified divert name and location writes to the browser and the interpreter's
 * handler. getBuiltin creates shared function objects on demand.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.Evaluator;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.Iterator;
import java.util.Vector;

import webtool.browser.BrowserContainer;

/**
 * ECMAWindow represents a document's view.  In most cases, there is only one
 * ECMAWindow at a time but frames and iframes create more instances.
 *
 * @see ECMADocument
 *
 */
public final class ECMAWindow extends GlobalObject
	implements ECMAConstants, MonitoredHook {
    /**
     * Message prefixes and property keys used below; UNEXPECTED_STATUS is reported by init when it
     * is called on a window whose status is not 0.
     */
    private static final String UNEXPECTED_STATUS = "Unexpected status: ";
    /**
     * Hidden history keys read and written by reset: " shift" marks that history is being
     * traversed, and " pos" holds the current position in the history array.
     */
    private static final String SHIFT = " shift";
    private static final String POS = " pos";
    /**
     * Key under which setBrowser registers this window in the browser's data.
     */
    private static final String ECMA_WINDOW = "ECMAWindow";
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    private static final String JAVASCRIPT_URL_RETURNED = "Javascript url returned: ";
    /**
     * Builtin names matched in getBuiltin; the debug address function is only returned when the
     * getDebugAddress flag is set.
     */
    protected static final String NL_GET_DEBUG_ADDRESS = "getDebugAddress";
    protected static final String NL_SCRIPT_ENGINE_MAJOR_VERSION = "ScriptEngineMajorVersion";
    protected static final String NL_SCRIPT_ENGINE_MINOR_VERSION = "ScriptEngineMinorVersion";
    private static final String ADD_EVENT_LISTENER = "addEventListener";
    private static final String LAYER = "Layer";
    private static final String JAVA = "java";
    private static final String SUN = "sun";
    private static final String NETSCAPE = "netscape";
    private static final String PACKAGES = "Packages";
    /**
     * Keys of the window slots that hold per-window prototypes; each begins with a space and is
     * read and written through the accessors at the end of the class.
     */
    private static final String LAYER_PROTOTYPE = " LayerPrototype";
    private static final String ACTIVEXOBJECT_PROTOTYPE = " ActiveXObjectPrototype";
    private static final String FUNCTION_PROTOTYPE = " FunctionPrototype";
    private static final String STRING_PROTOTYPE = " StringPrototype";
    private static final String NUMBER_PROTOTYPE = " NumberPrototype";
    private static final String BOOLEAN_PROTOTYPE = " BooleanPrototype";
    private static final String ARRAY_PROTOTYPE = " ArrayPrototype";
    private static final String OBJECT_PROTOTYPE = " ObjectPrototype";
    private static final String DATE_PROTOTYPE = " DatePrototype";
    /**
     * The liveConnect flag simulates the LiveConnect behavior.  If this is
     * set to true, java, sun and netscape objects are returned from the
     * Packages object where available.
     */
    public static boolean liveConnect = false;
    /**
     * Whether the getDebugAddress function is made available to scripts.
     */
    public static boolean getDebugAddress = false;
    /**
     *  Provide Active X emulation.
     */
    public static boolean emulateActiveX = true;
    /**
     * The maximum number of history elements kept when the window is reset.
     * Older entries are dropped.
     */
    public static int maxHistory = 250;

    /**
     *  The browser associated with this window.
     */
    private BrowserContainer browser = null;

    /**
     *  The document shown in this window.
     */
    ECMADocument document = null;

    /**
     * Children windows are iframe and frame windows.
     */
    Vector children = null;

    /**
     *  This value controls whether the page load events will be accepted.
     *
     *  @see #reset
     */
    private boolean acceptPageLoad = true;

    /**
     *  This value represents the state within the window lifecycle:
     *
     *	0 - Constructed.
     *	1 - Initialized.
     */
    int status = 0;

    /**
     * Leaves status at 0; init must be called before the window is usable, and reset returns an
     * uninitialized window unchanged.
     */
    public ECMAWindow(ESObject prototype, Evaluator evaluator) {
	super(prototype, evaluator);
    }

    /**
     * Moves status from 0 to 1; a repeated call is reported through AppLogger.firewall, but the
     * body still runs again and re-puts every property.
     */
    void init(GlobalObject parent) throws EcmaScriptException {
	if ( status==0 ) {
	    status=1;
	} else {
	    AppLogger.firewall(UNEXPECTED_STATUS+status);
	}
	ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	// Configuration properties go in first, so the parent, top, frames and location values put
	// below replace anything the configuration stored under those names.
	putProperties();
	if ( parent != null ) {
	    putProperty("parent", parent);
	    // Top is copied from the parent's top, so every nested window shares the outermost
	    // window's top; a root window is its own parent and top.
	    putProperty("top", parent.getProperty("top", "top".hashCode()));
	} else {
	    putProperty("parent", this);
	    putProperty("top", this);
	}
	putProperty("frames", new FramesArray(interp, this));
	// The location value is an ECMALink, not an ESString, so the putProperty override stores it
	// directly instead of treating it as navigation.
	putProperty("location", new ECMALink(interp, this, null));
    }

    /**
     * Add a new frame to this window and add it to the frames array.
     */
    public void addFrame(ECMAWindow w) throws EcmaScriptException {
	// Appends at index equal to the current array length (with two frames, the new one goes to
	// index 2), then also under the window's name; setName must run before this call for the named
	// slot to be filled.
	ESObject frames = (ESObject) getProperty("frames","frames".hashCode());
	int ii = ECMAUtil.getArrayLength(frames);
	frames.putProperty(ii,w);
	String name = w.getName();
	if ( name!=null ) {
	    frames.putProperty(name, w, name.hashCode());
	}
    }

    /**
     * Update the name of this window if one is given.
     */
    public void setName(String n) throws EcmaScriptException {
	// A null name is ignored and keeps any existing name; the write goes through the putProperty
	// override, so an attached browser is told when the name differs.
	if ( n!=null ) {
	    putProperty("name", new ESString(n));
	}
    }

    public String getName() {
	try {
	    // Returns the stored value's string form; an EcmaScriptException is logged and yields
	    // null.
	    ESValue value = getProperty("name", "name".hashCode());
	    if ( value==null ) {
	  	return null;
	    }
	    return value.toString();
	} catch (EcmaScriptException ee) {
	    ECMAUtil.logException(ee);
	    return null;
	}
    }

    /**
     * Create a new document object and attach to window.
     */
    ECMADocument createDocument() throws EcmaScriptException {
	// Replaces both the document field and the script-visible "document" property with a fresh
	// document tied to this window.
	document = new ECMADocument((ECMAInterpreter) evaluator, this);
	putProperty("document", document);
	return document;
    }

    /**
     * Create a new window object and attach to this window.
     */
    ECMAWindow createWindow() throws EcmaScriptException {
	// Builds a child window whose parent is this one and records it in children, which is created
	// on first use; it is not put into the frames array here, because addFrame does that.
	ECMAWindow win = (ECMAWindow) ((ECMAInterpreter) evaluator).makeGlobalObject();
	win.init(this);
	if (children == null) {
	    children = new Vector();
	}
	children.add(win);
	return win;
    }

    /**
     * Put the initial properties in the window.  The ECMAConfiguration
     * initializes the window.
     */
    private void putProperties() throws EcmaScriptException {
	ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	// With no configuration, the window gets no configured properties and init continues.
	ECMAConfiguration c = interp.content.getConfiguration();
	if ( c!=null ) {
	    c.initializeWindow(interp, this);
	}
    }

    /**
     * Put a property in the default slot based on the hashcode of the String property
     */
    void putProperty(String property, ESValue value)
    	    throws EcmaScriptException {
	// Hashes the key with String.hashCode, matching the hash that the getProperty calls in this
	// class pass for the same names.
	putProperty(property, value, property.hashCode());
    }

    public ECMAWindow elementAt(int child) {
	// With no children yet, any index fails the same way an out-of-range Vector index would.
	if ( children==null ) {
	    throw new ArrayIndexOutOfBoundsException();
	}
	return (ECMAWindow) children.elementAt(child);
    }

    public int indexOf(ECMAWindow win) {
	if ( children==null ) {
	    // -1 matches Vector.indexOf's result for an absent element.
	    return -1;
	}
	return children.indexOf(win);
    }

    protected Vector getChildren() {
	// Returns the live list, which is null until a child window has been created.
	return children;
    }

    /**
     * Replaces this window with a new one for a fresh page, and callers must use the returned
     * window from then on; the old window ends up without children, browser, document base or
     * document output.
     */
    ECMAWindow reset() throws EcmaScriptException {
	if ( status!=1 ) {
	    // A window that was never initialized is returned as it is.
	    return this;
	}
	ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	// Pending events for this window are cleared before it is discarded; child windows are not
	// carried over to the new window.
	interp.clearEvents( this);
	children = null;

	ECMAWindow parent = null;
	ESValue property = getProperty("parent","parent".hashCode());
	if (property instanceof ECMAWindow) {
	    parent = (ECMAWindow) property;
	}
	// A root window stores itself as parent in init; treating that case as no parent lets
	// init(null) make the new window its own parent and top.
	if ( parent==this ) {
	    parent = null;
	}
	ESValue name = getProperty("name", "name".hashCode());
	ECMAWindow w = (ECMAWindow) interp.makeGlobalObject();
	w.init(parent);
	// The browser has not been moved yet, so this name write, which goes through the override,
	// cannot trigger a browser name-change notice.
	w.putProperty("name", name, "name".hashCode());
	w.putProperty("opener", getProperty("opener", "opener".hashCode()));

	ESValue fe = getProperty("frameElement", "frameElement".hashCode());
	// The frame or iframe tag that hosts this window is pointed at the new window; any other
	// ECMATag is reported, but it is still copied into the new window's frameElement.
	if (fe instanceof ECMATag) {
	    if (fe instanceof FrameTag) {
		((FrameTag) fe).win = w;
	    } else if (fe instanceof IFrameTag) {
		((IFrameTag) fe).win = w;
	    } else {
		AppLogger.firewall("");
	    }
	    w.putProperty("frameElement", fe);
	}

	// The new document starts empty; the old document's base and output are handed over at the end
	// of the method.
	w.createDocument();
	// Replace this window with the new window
	if (parent != null) {
	    if ( parent.children != null ) {
		// Swapping in place keeps the child's index in the parent, so elementAt and indexOf stay
		// consistent; a missing entry is only reported.
		int x = parent.children.indexOf(this);
		if ( x >= 0 ) {
		    parent.children.setElementAt(w, x);
		} else {
		    AppLogger.firewall("");
		}
	    } else {
		AppLogger.firewall("");
	    }
	    ESObject frames = (ESObject) parent.getProperty("frames",
	    	    "frames".hashCode());
	    // Replace window references in frames slot
	    if (name instanceof ESString) {
		String x = name.toString();
		parent.putProperty(x, w, x.hashCode());
		frames.putProperty(x, w, x.hashCode());
	    }
	    int y = ECMAUtil.getArrayLength(frames);
	    // Only the first frames slot that holds this window is replaced.
	    for (int z = 0; z < y; ++z) {
		if (frames.getProperty(z) == this) {
		    frames.putProperty(z, w);
		    break;
		}
	    }
	}
	// Finally, move the browser over.
	if ( browser!=null ) {
	    // The browser moves last; setBrowser re-registers it to the new window, and clearing the
	    // old field makes the old window's getAcceptPageLoad return false.
	    w.setBrowser(browser);
	    browser = null;
	}

	//
	// Move over the history details.
	//
	ESObject newHistory = (ESObject) w.getProperty("history","history".hashCode());
	ESObject history = (ESObject) getProperty("history","history".hashCode());
	// Trims to maxHistory including room for one new entry: chop = end - maxHistory + 1. With 300
	// entries and a maximum of 250, chop is 51, so indices 51 to 299 (249 entries) are copied.
	int end = ECMAUtil.getArrayLength(history);
	int start = 0;
	int chop = 0;
	if ( end >= maxHistory ) {
	    chop = (end - maxHistory)+1;
	    start = chop;
	}

	//
	// Shift marks that we are traversing the history.
	//
	property = history.getProperty(SHIFT, SHIFT.hashCode());
	boolean addItem = false;
	if ( property instanceof ESNumber ) {
	    if ( chop == 0 ) {
		newHistory.putHiddenProperty(POS, property);
	    } else {
		int x = (int) ((ESNumber) property).doubleValue();
		newHistory.putHiddenProperty(POS, new ESNumber(x - chop));
	    }
	} else {
	    addItem = true;
	    // Without a shift, copying stops at the old " pos", which drops entries past the current
	    // position. For example, length 5 and position 3 copy indices 0 to 2. chop is still based
	    // on the full length.
	    property = history.getProperty(POS, POS.hashCode());
	    if ( property instanceof ESNumber ) {
		end = (int) ((ESNumber) property).doubleValue();
	    }
	}
	for ( int ii=start; ii<end; ++ii ) {
	    property = history.getProperty(ii);
	    // Each entry goes at the new array's current length, so the copy is packed from index 0
	    // whatever start is.
	    int jj = ECMAUtil.getArrayLength(newHistory);
	    newHistory.putProperty(jj,property);
	}

	if ( addItem ) {
	    // We are not doing a shift so just add the item to the end.
	    String location = document.getLocation();
	    if (location!=null) {
		int ll = ECMAUtil.getArrayLength(newHistory);
		newHistory.putProperty(ll, new ESString(location));
		// The position is set one past the appended entry, which equals the new history length.
		newHistory.putHiddenProperty(POS, new ESNumber(ll + 1));
	    }
	}

	// Base and output move to the new document and are cleared on the old one, so only one
	// document holds them.
	w.document.DocumentBase = document.DocumentBase;
	w.document.DocumentOutput = document.DocumentOutput;
	document.DocumentBase = null;
	document.DocumentOutput = null;

	return w;
    }

    public BrowserContainer getBrowser() {
	return this.browser;
    }

    public void setBrowser(BrowserContainer current) {
	// Registration happens only for a non-null browser; passing null clears the field without
	// removing any earlier registration.
	this.browser = current;
	if (this.browser != null) {
	    this.browser.putData(ECMA_WINDOW, this);
	}
    }

    /**
     * Collects this window and then its children depth-first: a root with children A (which has
     * child A1) and B yields root, A, A1, B.
     */
    void addTo(Vector v) {
	v.add(this);
	if ( children != null ) {
	    Iterator it = children.iterator();
	    while ( it.hasNext() ) {
		ECMAWindow w = (ECMAWindow) it.next();
		w.addTo(v);
	    }
	}
    }

    public ECMADocument getDocument() {
	return this.document;
    }

    public void putProperty(String name, ESValue value, int i)
    	    throws EcmaScriptException {
	// A name write notifies the browser only when the browser is attached, the value is non-null
	// and the value's string differs from the browser's current name.
	if ( name.equals("name") && browser!=null && value!=null ) {
	    if ( !StringUtil.equals(value.toString(),browser.getName())) {
		browser.nameChanged(value.toString());
	    }
	}
	// Unless hooks are suppressed, assigning a string to location becomes navigation through the
	// handler and returns without storing, so the location slot keeps its ECMALink.
	if ( name.equals("location") && value instanceof ESString ) {
	    // This handles the interpreter calling the InterpreterHandler with a new location.
	    ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	    if ( ! ECMAInterpreter.hookSuppress) {
		String val = value.toString();
		try {
		    String base = null;
		    // The window whose script is running supplies the base first; this window's own
		    // document base is the fallback.
		    if ( interp.currentWindow!=null ) {
			base = interp.currentWindow.getBase();
		    }
		    if ( base==null ) {
			base = getBase();
		    }
		    interp.handler.locationChanged(this, base, val, null, null);
		} catch (InterruptedException ee) {
		    // Interruption surfaces as an EcmaScriptInterruptedException so that it fits the
		    // method's declared exception.
		    throw new EcmaScriptInterruptedException(ee);
		}
		return;
	    }
	}
	super.putProperty(name, value, i);
    }

    /**
     * Called when the window property is modified other than by the application.
     */
    public ESValue modified(ESValue property) 
	throws InterruptedException {
	// Returns the value unchanged when hooks are suppressed, when the value is null or undefined,
	// or when evaluation fails; once the value has been handed to the handler, it returns null.
	ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	if ( ECMAInterpreter.hookSuppress ) {
	    return property;
	}
	if ( property instanceof ESNull ||
	     property instanceof ESUndefined ) {
	    return property;
	}
	// The base comes from this window's document, or from the interpreter's current document when
	// this window has none.
	String base = getBase();
	if ( base==null && interp.currentDocument!=null ) {
	    base = interp.currentDocument.getBaseString();
	}
	try {
	    String url = property.toString().trim();
	    // The URL is trimmed and its prefix matched case-insensitively; the rest is evaluated as
	    // script, and a string result such as from "javascript:'<b>x</b>'" replaces the document
	    // through documentRewrite.
	    if ( StringUtil.startsWithIgnoreCase(url, JAVASCRIPT_PREFIX) ) {
		String js = url.substring(JAVASCRIPT_PREFIX.length());
		ESValue result = interp.evaluate(interp.currentBrowser(), js);
		if ( result instanceof ESString ) {
		    interp.handler.documentRewrite(this, base, result.toString());
		} else {
		    AppLogger.firewall(JAVASCRIPT_URL_RETURNED+Util.debugString(result));
		}
	    } else {
		interp.handler.locationChanged(this, base, url, null, null);
	    }
	    // Reached only when no exception occurred, which is what makes the null return mean that
	    // the value was handled.
	    property = null;
	} catch (EcmaScriptException ee) {
	    ECMAUtil.logException(ee);
	}
	return property;
    }

    public String getBase() {
	// Null when no document has been created yet.
	return (document == null) ? null : document.getBaseString();
    }

    ECMAWindow createWindow(String name, String features) throws EcmaScriptException {
	return createWindow(name, features, false);
    }

    ECMAWindow createPopup() throws EcmaScriptException {
	// A popup gets no name and is not announced to the handler.
	return createWindow(null, null, true);
    }

    /**
     * Builds a top-level window that is its own parent and top, with an empty-URL document and
     * this window as opener; it is not added to children or frames.
     */
    ECMAWindow createWindow(String name, String features, boolean isPopup)
	throws EcmaScriptException {
	ECMAInterpreter interp = (ECMAInterpreter) evaluator;
	ECMAWindow w = (ECMAWindow) interp.makeGlobalObject();
	w.init(null);
	w.setName(name);

	ECMADocument doc = w.createDocument();
	try {
	    doc.setURL("", true);
	} catch ( InterruptedException ie ) {
	    throw new EcmaScriptInterruptedException(ie);
	}
	w.putProperty("opener", this);

	// The handler opens only non-popup windows, and only when a handler exists.
	if ( interp.handler!=null && !isPopup) {
	    interp.handler.openWindow(w);
	}

	return w;
    }

    /**
     * Each name creates its function object on first request and caches it on the interpreter, so
     * all windows of one interpreter share one instance per name; Open is bound to whichever
     * window asked first.
     */
    protected ESValue getBuiltin(String name)
    	    throws EcmaScriptException {
	ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
	if (name.equals("blur")) {
	    if (interpreter.blur == null) {
		interpreter.blur = new FunctionStub(interpreter, "blur");
	    }
	    return interpreter.blur;
	} else if (name.equals("focus")) {
	    if (interpreter.focus == null) {
		interpreter.focus = new FunctionStub(interpreter, "focus");
	    }
	    return interpreter.focus;
	} else if (name.equals("moveBy")) {
	    if (interpreter.moveby == null) {
		interpreter.moveby = new FunctionStub(interpreter,
			"moveBy");
	    }
	    return interpreter.moveby;
	} else if (name.equals("moveTo")) {
	    if (interpreter.moveto == null) {
		interpreter.moveto = new FunctionStub(interpreter, "moveTo");
	    }
	    return interpreter.moveto;
	} else if (name.equals("print")) {
	    if (interpreter.print == null) {
		interpreter.print = new FunctionStub(interpreter, "print");
	    }
	    return interpreter.print;
	} else if (name.equals("resizeBy")) {
	    if (interpreter.resizeby == null) {
		interpreter.resizeby = new FunctionStub(interpreter,
			"resizeBy");
	    }
	    return interpreter.resizeby;
	} else if (name.equals("resizeTo")) {
	    if (interpreter.resizeto == null) {
		interpreter.resizeto = new FunctionStub(interpreter,
			"resizeTo");
	    }
	    return interpreter.resizeto;
	} else if (name.equals("scroll")) {
	    if (interpreter.scroll == null) {
		interpreter.scroll = new FunctionStub(interpreter, "scroll");
	    }
	    return interpreter.scroll;
	} else if (name.equals("scrollBy")) {
	    if (interpreter.scrollby == null) {
		interpreter.scrollby = new FunctionStub(interpreter,
			"scrollBy");
	    }
	    return interpreter.scrollby;
	} else if (name.equals("scrollTo")) {
	    if (interpreter.scrollto == null) {
		interpreter.scrollto = new FunctionStub(interpreter,
			"scrollTo");
	    }
	    return interpreter.scrollto;
	} else if (name.equals("clearInterval")) {
	    if (interpreter.clearInterval == null) {
		interpreter.clearInterval = new ClearInterval(interpreter);
	    }
	    return interpreter.clearInterval;
	} else if (name.equals("clearTimeout")) {
	    if (interpreter.clearTimeout == null) {
		interpreter.clearTimeout = new ClearTimeout(interpreter);
	    }
	    return interpreter.clearTimeout;
	} else if (name.equals("close")) {
	    if (interpreter.close == null) {
		interpreter.close = new Close(interpreter);
	    }
	    return interpreter.close;
	} else if (name.equals("prompt")) {
	    if (interpreter.prompt == null) {
		interpreter.prompt = new Prompt(interpreter);
	    }
	    return interpreter.prompt;
	} else if (name.equals("confirm")) {
	    if (interpreter.confirm == null) {
		interpreter.confirm = new Confirm(interpreter);
	    }
	    return interpreter.confirm;
	} else if (name.equals("open")) {
	    if (interpreter.open == null) {
		interpreter.open = new Open(interpreter, this);
	    }
	    return interpreter.open;
	} else if (name.equals("setInterval")) {
	    if (interpreter.setInterval == null) {
		interpreter.setInterval = new SetInterval(interpreter);
	    }
	    return interpreter.setInterval;
	} else if (name.equals("setTimeout")) {
	    if (interpreter.setTimeout == null) {
		interpreter.setTimeout = new SetTimeout(interpreter);
	    }
	    return interpreter.setTimeout;
	} else if (name.equals("alert")) {
	    if (interpreter.alert == null) {
		interpreter.alert = new Alert(interpreter);
	    }
	    return interpreter.alert;
	} else if (name.equals("attachEvent")) {
	    if (interpreter.attachEvent == null) {
		interpreter.attachEvent = new AttachEvent(interpreter);
	    }
	    return interpreter.attachEvent;
	} else if (name.equals("detachEvent")) {
	    if (interpreter.detachEvent == null) {
		interpreter.detachEvent = new DetachEvent(interpreter);
	    }
	    return interpreter.detachEvent;
	} else if (name.equals(NL_GET_DEBUG_ADDRESS)) {
	    // With the flag off, this name falls past the whole chain to the liveConnect check and
	    // then to the superclass lookup.
	    if (getDebugAddress) {
		if (interpreter.getDebugAddress == null) {
		    interpreter.getDebugAddress =
			    new GetDebugAddress(interpreter);
		}
		return interpreter.getDebugAddress;
	    }
	} else if (name.equals(NL_SCRIPT_ENGINE_MAJOR_VERSION)) {
	    if (interpreter.majorVersion == null) {
		interpreter.majorVersion = new MajorVersion(interpreter);
	    }
	    return interpreter.majorVersion;
	} else if (name.equals(NL_SCRIPT_ENGINE_MINOR_VERSION)) {
	    if (interpreter.minorVersion == null) {
		interpreter.minorVersion = new MinorVersion(interpreter);
	    }
	    return interpreter.minorVersion;
	} else if (name.equals("captureEvents")) {
	    if (interpreter.captureEvents == null) {
		interpreter.captureEvents =
			    new CaptureEvents(interpreter);
	    }
	    return interpreter.captureEvents;
	} else if (name.equals("navigate")) {
	    if (interpreter.navigate == null) {
		interpreter.navigate =
			    new Navigate(interpreter);
	    }
	    return interpreter.navigate;
	} else if (name.equals("showModalDialog")) {
	    if (interpreter.showModalDialog == null) {
		interpreter.showModalDialog =
			    new ShowModalDialog(interpreter);
	    }
	    return interpreter.showModalDialog;
	} else if (name.equals("showModelessDialog")) {
	    if (interpreter.showModelessDialog == null) {
		interpreter.showModelessDialog =
			    new ShowModelessDialog(interpreter);
	    }
	    return interpreter.showModelessDialog;
	} else if (name.equals("createPopup")) {
	    if (interpreter.createPopup == null) {
		interpreter.createPopup =
			    new CreatePopup(interpreter);
	    }
	    return interpreter.createPopup;
	} else if (name.equals("show")) {
	    if (interpreter.show == null) {
		interpreter.show =
			    new Show(interpreter);
	    }
	    return interpreter.show;
	} else if (name.equals("hide")) {
	    if (interpreter.hide == null) {
		interpreter.hide =
			    new Hide(interpreter);
	    }
	    return interpreter.hide;
	} else if (name.equals(LAYER)) {
	    // When layers are unsupported, Layer falls through to the superclass lookup.
	    if ( interpreter.getConfiguration().supportLayers() ) {
		return LayerObject.makeLayerObject(this);
	    }
	} else if (name.equals("onload") || name.equals("onbeforeunload")) {
	    // We need to return a null or undefined, depending on the browser.
	    if (interpreter.getConfiguration().isIE()) {
		return ESNull.theNull;
	    } else {
		return ESUndefined.theUndefined;
	    }
	} else if (name.equals("length")) {
	    // window.length mirrors the length of the frames array.
	    ESObject frames = (ESObject) getProperty("frames","frames".hashCode());
	    return frames.getProperty("length", "length".hashCode());
	} else if (name.equals(ADD_EVENT_LISTENER)) {
	    if ( interpreter.addEventListener==null ) {
		interpreter.addEventListener = new FunctionStub(interpreter, ADD_EVENT_LISTENER);
	    }
	    return interpreter.addEventListener;
	}
	if (liveConnect) {
	    // Resolve java, sun and netscape through the Packages object.
	    if (name.equals(JAVA) || name.equals(SUN) || name.equals(NETSCAPE)) {
		// java, sun and netscape resolve through the Packages object only when it is an object;
		// otherwise the superclass lookup applies.
		ESValue val = getProperty(PACKAGES, PACKAGES.hashCode());
		if (val instanceof ESObject) {
		    return ((ESObject) val).getProperty(name, name.hashCode());
		}
	    }
	}
	return super.getBuiltin(name);
    }

    /**
     *  Execute the handlers of the HTC behaviors attached to this window
     *  that match the given event name.
     */
    public void fireEvent(String name) throws EcmaScriptException {
	// Every attached behavior whose event name matches, ignoring case, runs with this window as
	// its target; when no behaviors are attached, nothing happens.
	Vector tagBehaviors = HTCBehaviors.getBehaviors(this);
	if (tagBehaviors != null) {
	    Iterator it = tagBehaviors.iterator();
	    while (it.hasNext()) {
		EventHandler eh = (EventHandler) it.next();
		if (eh.getEvent().equalsIgnoreCase(name)) {
		    eh.execute(this);
		}
	    }
	}

    }

    public String address() {
	// Gives the same string as getDebugAddress.
	return getDebugAddress();
    }

    LayerPrototype getLayerPrototype() {
	try {
	    // The prototype slots are ordinary properties under space-prefixed keys; any
	    // EcmaScriptException becomes a ProgrammingError, and a value of the wrong type here fails
	    // the cast.
	    return (LayerPrototype) getProperty(LAYER_PROTOTYPE,LAYER_PROTOTYPE.hashCode());
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    void setLayerPrototype(LayerPrototype lp) {
	try {
	    // Stored through the two-argument overload with String.hashCode as the hash.
	    putProperty(LAYER_PROTOTYPE, lp);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    ActiveXObjectPrototype getActiveXObjectPrototype() {
	try {
	    return (ActiveXObjectPrototype) getProperty(ACTIVEXOBJECT_PROTOTYPE,ACTIVEXOBJECT_PROTOTYPE.hashCode());
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    void setActiveXObjectPrototype(ActiveXObjectPrototype ap) {
	try {
	    putProperty(ACTIVEXOBJECT_PROTOTYPE, ap);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setFunctionPrototype(ESObject p) {
	try {
	    putProperty(FUNCTION_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getFunctionPrototype() {
	try {
	    // Returns null when the slot is unset or holds a non-object; the other ESObject getters
	    // below follow the same rule.
	    ESValue value = getProperty(FUNCTION_PROTOTYPE,FUNCTION_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setStringPrototype(ESObject p) {
	try {
	    putProperty(STRING_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getStringPrototype() {
	try {
	    ESValue value = getProperty(STRING_PROTOTYPE,STRING_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setNumberPrototype(ESObject p) {
	try {
	    putProperty(NUMBER_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getNumberPrototype() {
	try {
	    ESValue value = getProperty(NUMBER_PROTOTYPE,NUMBER_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setBooleanPrototype(ESObject p) {
	try {
	    putProperty(BOOLEAN_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getBooleanPrototype() {
	try {
	    ESValue value = getProperty(BOOLEAN_PROTOTYPE,BOOLEAN_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setArrayPrototype(ESObject p) {
	try {
	    putProperty(ARRAY_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getArrayPrototype() {
	try {
	    ESValue value = getProperty(ARRAY_PROTOTYPE,ARRAY_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setObjectPrototype(ESObject p) {
	try {
	    putProperty(OBJECT_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getObjectPrototype() {
	try {
	    ESValue value = getProperty(OBJECT_PROTOTYPE,OBJECT_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setDatePrototype(ESObject p) {
	try {
	    putProperty(DATE_PROTOTYPE, p);
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public ESObject getDatePrototype() {
	try {
	    ESValue value = getProperty(DATE_PROTOTYPE,DATE_PROTOTYPE.hashCode());
	    if ( !(value instanceof ESObject) ) {
		return null;
	    }
	    return (ESObject) value;
	} catch (EcmaScriptException ee) {
	    throw new ProgrammingError(ee.getMessage());
	}
    }

    public void setAcceptPageLoad(boolean l) {
	// Only sets the flag; getAcceptPageLoad also requires an attached browser.
	this.acceptPageLoad = l;
    }

    public boolean getAcceptPageLoad() {
	// True only when loads are accepted and a browser is attached, so a window left behind by
	// reset returns false.
	if ( acceptPageLoad && browser!=null ) {
	    return true;
	}
	return false;
    }

    public boolean isIFrame() {
	try {
	    // True only when the hosting element is an IFrameTag; a lookup error is logged and counts
	    // as false.
	    ESValue fe = getProperty("frameElement", "frameElement".hashCode());
	    return fe instanceof IFrameTag;
	} catch (EcmaScriptException ee) {
	    ECMAUtil.logException(ee);
	    return false;
	}
    }

}
