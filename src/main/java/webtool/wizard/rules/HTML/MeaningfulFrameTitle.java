package webtool.wizard.rules.HTML;

import java.io.File;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

public class MeaningfulFrameTitle {
	/** Name of the file which contains legal meaningful frame titles. */
	private static final String NL_MEANINGFUL_TITLE_FILE = "HTML" + File.separator + "MeaningfulFrameTitle.txt"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Method used to find if the frame title is meaningful.
	 * 508 Example 1: <FRAME TITLE="left" TITLE="Navigation Bar"> </FRAME>
	 * @param body - Title of the frame.
	 * @param context
	 * @return true if the text exists in the meaningful frame title file.
	 */
	public static boolean isMeaningfulFrameTitle(String body, RuleContext context)
	{
		// Passes false as the last argument, as the frame name and iframe checks do.
		return Section508Util.isMeaningfulText(NL_MEANINGFUL_TITLE_FILE, body, context, false);
	}
}
