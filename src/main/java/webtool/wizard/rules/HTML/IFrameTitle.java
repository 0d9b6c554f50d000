package webtool.wizard.rules.HTML;

import java.io.File;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

public class IFrameTitle {
	/** Name of the file which contains legal meaningful titles for iframes. */
	private static final String NL_MEANINGFUL_IFRAME_TITLE_FILE = "HTML" + File.separator + "IFrameTitle.txt"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Method used to find if the frame name is meaningful.
	 * 508 Example 1: <IFRAME SRC="leftside.htm" TITLE="Navigation Bar"> </IFRAME>
	 * @param body - Body of <IFRAME ...>body</IFRAME>.
	 * @param context
	 * @return true if the body text exists in the meaningful iframe title file.
	 */
	public static boolean isMeaningfulFrameName(String body, RuleContext context)
	{
		// Passes false as the last argument, like the frame name and frame title checks. The link
		// text and page title checks pass true.
		return Section508Util.isMeaningfulText(NL_MEANINGFUL_IFRAME_TITLE_FILE, body, context, false);
	}
}
