package webtool.wizard.rules.HTML;

import com.ellelia.html.HTMLNode;

import java.io.File;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

public class MeaningfulLinkText {
	/** Name of the file which contains legal meaningful names for links. */
	private static final String NL_MEANINGFUL_LINK_FILE = "HTML" + File.separator + "MeaningfulLinkText.txt"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Method used to find if the link text is meaningful.
	 * 508 Example 1: &lt;A HREF="http://www.u.arizona.edu/"&gt; University of Arizona &lt;/A&gt;
	 * @param body - The node holding the link text of an &lt;A&gt; tag.
	 * @param context
	 * @return true if the link text exists in the list of meaningful link text.
	 */
	public static boolean isMeaningfulLinkText(HTMLNode body, RuleContext context)
	{
		// Passes the node itself, not a string, and true as the last argument, as the page title
		// check does.
		return Section508Util.isMeaningfulText(NL_MEANINGFUL_LINK_FILE, body, context, true);
	}
}
