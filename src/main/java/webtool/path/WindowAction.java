package webtool.path;

import webtool.ecmascript.interpret.ECMAWindow;

/**
 * An action bound to a single script window.
 *
 */
 
public class WindowAction {
	ECMAWindow eWin;

	WindowAction(ECMAWindow win) {
		eWin = win;
	}

	/**
	 * Compares by identity, not equals, so only the same window object matches.
	 */
	public boolean matches(ECMAWindow win) {
		if(eWin == win) return true;
		return false;
	}
}
