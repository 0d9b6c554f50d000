/*
 * Prints a debugging tree of browser windows. For each window in the context, and recursively for
 * its children, it writes one line indented two spaces per level, holding the script window's
 * debug address and its document URL.
 */
package webtool.ecmascript.interpret;

import java.util.Enumeration;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserWindow;

/**
 * Debugging helpers for the interpreter's windows.
 */
public abstract class ECMAInterpreterUtil {

	private ECMAInterpreterUtil() {
	}

	public static void debug(BrowserContext context, ECMAInterpreter interpreter) {
		Enumeration enumr = context.elements();
		while (enumr.hasMoreElements()) {
			debug((BrowserWindow) enumr.nextElement(), interpreter, 0);
		}
	}

	/**
	 * For debugging
	 */
	private static void debug(BrowserContainer win, ECMAInterpreter interpreter, int level) {
		// Any exception is swallowed without a message, so a failure cuts that window's line short
		// and drops its whole subtree.
		try {
			for (int i = 0; i < level; i++) {
				System.out.print("  ");
			}
			ECMAWindow ew = interpreter.lookup(win);
			System.out.print(ew.getDebugAddress() + " ");
			ECMADocument ed = ew.getDocument();
			System.out.println(ed.getURL());
			Enumeration enumr = win.getChildren();
			while (enumr.hasMoreElements()) {
				debug((BrowserContainer) enumr.nextElement(), interpreter, level + 1);
			}
		} catch (Exception e) {
		}
	}
}
