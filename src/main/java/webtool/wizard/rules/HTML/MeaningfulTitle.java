package webtool.wizard.rules.HTML;

import java.io.File;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

public class MeaningfulTitle {
	/** Name of the file which contains legal meaningful titles. */
	private static final String NL_MEANINGFUL_TITLE_FILE = "HTML" + File.separator + "MeaningfulTitle.txt"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Method used to find if the title text is meaningful.
	 * 508 Example 1: 
	 * <HEAD>
	 * 	<TITLE> University of Arizona</TITLE>
	 * </HEAD>
	 * @param body - Text of the &lt;TITLE&gt; tag.
	 * @param context
	 * @return true if the title text exists in the list of meaningful titles.
	 */
	public static boolean isMeaningfulTitle(String body, RuleContext context)
	{
		// Passes true as the last argument, as the link text check does. The frame checks pass
		// false.
		return Section508Util.isMeaningfulText(NL_MEANINGFUL_TITLE_FILE, body, context, true);
	}
}
