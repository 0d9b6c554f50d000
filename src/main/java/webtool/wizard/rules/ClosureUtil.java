package webtool.wizard.rules;

import com.ellelia.api.Context;
import com.ellelia.api.html.Attribute;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.BeginAnchorAttribute;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import webtool.app.WebtoolConstants;
import webtool.wizard.RuleContext;

public class ClosureUtil {
	/**
	 * These equal the keys AjaxUtil builds for table "closure", so storeClosure fills the list
	 * this class reads directly.
	 */
	private static final String NL_CLOSURE_LIST = "_wk_closure_list";
	private static final String NL_CLOSURE_LAST_PAGE = "_wk_closure_last_page";
	private static final String NL_FRIEND = "_friend_list";
	private static final String NL_CLOSURE = "closure";
	private static final String NL_EVENT_PREFIX = "on";
	private static final String NL_JAVASCRIPT_PREFIX = "javascript:";

	
	/* saves a function name as a closured block
	 * 
	 */
	public static void storeClosure(String name, RuleContext context) {
		Context parentContext = context.getParentContext();
		if (parentContext != null) {
			// If the current file is in the previously tested page's friends list, the closure
			// table carries over instead of being reset.
			String lastPage = Section508Util.getPreviouslyTestedURL(NL_CLOSURE_LAST_PAGE, context);
			boolean isFriend = false;
			if (lastPage != null) {
				Hashtable<String, Integer> friendsList = (Hashtable<String, Integer>)parentContext.get(lastPage + NL_FRIEND);
				if (friendsList != null) {
					String currentFile = context.getCurrentFile();
					Object found = friendsList.get(currentFile);
					isFriend = found != null;
				}
			}
			AjaxUtil.saveToTable(NL_CLOSURE, name, new Integer(1), context, isFriend);
		}
	}

	//check that no function names are set to anchor events that are closures
	public static void checkNotSetToClosure(BeginAnchor node, RuleContext context) {
		Context parentContext = context.getParentContext();
		if (parentContext != null) {
			Hashtable<String, ?> closures = (Hashtable<String, ?>)parentContext.get(NL_CLOSURE_LIST);
			// The table is used only when the file still matches the one that last stored
			// closures; otherwise it belongs to another page.
			if (Section508Util.isTestingSameFile(NL_CLOSURE_LAST_PAGE, context) && closures != null) {
				List<Attribute> attribs = node.getAttributes();
				Iterator<Attribute> it = attribs.iterator();
				while (it.hasNext()) {
					BeginAnchorAttribute attrib = (BeginAnchorAttribute)it.next();
					String name = attrib.getName();
					String value = attrib.getValue();
					//if we have an "on(event name)" attribute then check the names against
					//the list of closures
					if (value != null && name != null && name.toLowerCase().startsWith(NL_EVENT_PREFIX)) {
						value = value.trim();
						//see if the value of the attribute starts with javascript: and if so strip it
						if (value.startsWith(NL_JAVASCRIPT_PREFIX)) {
							int index = value.indexOf(':');
							if (index > -1) {
								value = value.substring(index+1);
							}
						}
						//check to see if the value of the attribute is one of the names in
						//the closured list
						int index = value.indexOf('(');
						if (index != -1) {
							value = value.substring(0, index);
						}
						if (closures.get(value) != null) {
							String errMsg = WebtoolConstants.get("closure.error.compound", name, value); //$NON-NLS-1$
							context.report(errMsg);
						}
					}
				}
			}
		}
	}
	
	/* saves a url to the friends table
	 * 
	 */
	public static void saveToFriendsList(String url, RuleContext context) {
		Context parent = context.getParentContext();
		if (parent != null) {
			String currentFileName = context.getCurrentFile();
			String key = currentFileName + NL_FRIEND;
			Hashtable<String, Integer> table = (Hashtable<String, Integer>)parent.get(key);
			if (table == null) {
				table = new Hashtable<String, Integer>();
				parent.put(key, table);
			}
			try {
				// The link is resolved against the current file and stored as a URL string, which
				// storeClosure compares with the current file name. If the current file name is
				// not a URL, the exception is logged and nothing is stored.
				URL theURL = URLUtil.newURL(new URL(currentFileName), url);
				table.put(theURL.toString(), new Integer(1));
			} catch (MalformedURLException e) {
				AppLogger.logException(e);
			}
		}
	}
}
