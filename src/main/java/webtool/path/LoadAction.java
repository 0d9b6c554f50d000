package webtool.path;

import com.ellelia.util.AppLogger;

import webtool.browser.BrowserContainer;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.link.LinkType;

/**
 * Carries information about what to load in a browser window as
 * well as a reference to the browser in which to load.
 */
public class LoadAction extends WindowAction {
	private static final String NL_NULL_BASE = "Null base";
	private static final String NL_NULL_WINDOW = "Null window";
	private static final String NL_NULL_BROWSER = "Null browser";
	
	private BrowserContainer window;
	private String base, url;
	/**
	 * Null when the request is a GET.
	 */
	private byte[] post;
	private LinkType type;

	/**
	 * Creates a LoadAction for an ECMA window, base URL.
	 *
	 * @param w  the ECMA window whose browser is to be loaded
	 * @param b  base of returned result.  Must not be null.
	 * @param u  URL to be loaded
	 * @param p  post data of request, null if the request is a get
	 * @param t  type of load action
	 */
	public LoadAction(ECMAWindow w, String b, String u, byte[] p, LinkType t) {
		super(w);
		// A null base is only logged. Construction continues and base stays null.
		if(b == null) {
			AppLogger.firewall(NL_NULL_BASE);
		}
		if(w == null) {
			window = null;
			AppLogger.firewall(NL_NULL_WINDOW);
		} else {
			// Stores the ECMA window's browser, not the window itself. A null window, or a window
			// without a browser, leaves this null.
			window = w.getBrowser();
			if(window == null) {
				AppLogger.firewall(NL_NULL_BROWSER);
			}
		}
		base = b;
		url = u;
		post = p;
		type = t;
	}
	
	/**
	 * Gives the browser to be loaded.
	 *
	 * @return browser window to be loaded
	 */
	public BrowserContainer getWindow() {
		return window;
	}

	/**
	 * Tests if the load action has encountered a problem
	 * such that more pages should not be loaded into the
	 * same window.
	 *
	 * @return  true if the browser window is invalid and more
	 *          pages should not be loaded into the window
	 */
	public boolean isInvalid() {
		// eWin comes from WindowAction. Without one, the action never reports itself invalid.
		if(eWin != null && !eWin.getAcceptPageLoad()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the base URL which should be used in
	 * resolving links.
	 */
	public String getBase() {
		return base;
	}

	/**
	 * Returns the URL to be loaded.
	 */
	public String getURL() {
		return url;
	}
	
	/**
	 * Returns the post data to be sent to the server.
	 */
	public byte[] getPost() {
		return post;
	}
	
	/**
	 * Returns the type of the load
	 */
	public LinkType getType() {
		return type;
	}
	
	/** 
	 * marks the window so that nothing else can be loaded into it
	 */
	 public void invalidateWindow() {
	 	// Requires a non-null eWin. Once this is called, isInvalid() returns true.
	 	eWin.setAcceptPageLoad(false);
	 }
}
