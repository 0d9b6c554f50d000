package webtool.path;

import com.ellelia.util.AppLogger;

import webtool.ecmascript.interpret.ECMAWindow;

/**
 * A WriteAction object restore a document.write operation to
 * one window of a script. 
 *
 */
 
public class WriteAction extends WindowAction {
    private static final String NL_WRITE_ACTION_WITH_NO=
        "WriteAction with no URL";
	private String text;
	private String url;

	public WriteAction(ECMAWindow w, String u, String t) {
		super(w);
		url = u;
		text = t;
		// A null URL is reported through the firewall log, but the action is still created with
		// that null URL.
		if(url == null) {
			AppLogger.firewall(NL_WRITE_ACTION_WITH_NO);
		}
	}

	public String getText() {
		return text;
	}

	public String getURL() {
		return url;
	}
}
