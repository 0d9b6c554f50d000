package webtool.wizard.rules.HTML;

import java.io.File;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

public class MeaningfulFrameName {
	/** Name of the file which contains legal meaningful names for frames. */
	private static final String NL_MEANINGFUL_NAME_FILE = "HTML" + File.separator + "MeaningfulFrameName.txt"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Method used to find if the frame name is meaningful.
	 * 508 Example 1: &lt;FRAME NAME="frame1" SRC="left.html"&gt;
	 * @param body - View value for a name attribute in a &lt;FRAME&gt; tag.
	 * @param context
	 * @return true if the attribute value exists in the list of meaningful frame names.
	 */
	public static boolean isMeaningfulFrameName(String body, RuleContext context)
	{
		// Passes false as the last argument, like the iframe and frame title checks. Link text and
		// page title pass true.
		return Section508Util.isMeaningfulText(NL_MEANINGFUL_NAME_FILE, body, context, false);
	}
}
