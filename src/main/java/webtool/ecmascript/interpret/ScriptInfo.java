package webtool.ecmascript.interpret;

import com.ellelia.html.BeginAnchor;

import java.net.URL;

/**
 * This stores script information.
 */
class ScriptInfo {

	private static final String NL_FILE     ="file://";

	private static final String NL_FOR      = "for";
	private static final String   NL_EVENT  = "event";

	/** The JavaScript code */
	String text;

	/** The HTML file with the code */
	String source;

	/** Base URL of the code */
	URL url;

	/** The 'for' attribute (if there was one) */
	String _for; 

	/** The 'event' attribute (if there was one) */
	String _event; 

	ScriptInfo(String t, String s, URL u, BeginAnchor tag) {
		text = t;
		source = s;
		url = u;
		if (source.startsWith(NL_FILE)) {
			source = source.substring(7);
		}
		_for = tag.tokenValue(NL_FOR);
		_event = tag.tokenValue(NL_EVENT);
	}

	/**
	 * True when either the for or the event attribute was present.
	 */
	boolean hasFor() {
		if (_event != null || _for != null) {
			return true;
		} else {
			return false;
		}
	}
}
