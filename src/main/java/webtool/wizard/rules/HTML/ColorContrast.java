package webtool.wizard.rules.HTML;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

/**
 * Tracks, under its own file key, whether the page under test has data recorded for a background
 * color.
 */
public class ColorContrast {
	/** Name of the previously tested file key in the context. */
	private static final String NL_FILE_KEY = "colorContrast"; //$NON-NLS-1$
	/** Name of the key the page reached is recorded under, apart from the color found. */
	private static final String NL_PAGE_KEY = "colorContrastPage"; //$NON-NLS-1$
	/** Name of the color found string. */
	private static final String NL_COLOR = "color"; //$NON-NLS-1$
	
	/**
	 * Method used to record the page being tested when a new page is reached.
	 * 508 Example 1: If the page has a white background, and black text, then it
	 * is considered accessible.
	 * 
	 * @param ignored - The node that holds the attribute value.
	 * @param context - contains result text.
	 * @return true
	 */
	public static boolean addBackgroundColor(Object ignored, RuleContext context)
	{
		// Data is only written when the page changes, so repeated calls on one page leave the
		// stored data as it is.
		if (!Section508Util.isTestingSameFile(NL_PAGE_KEY, context)) {
			Section508Util.setPreviouslyTestedData(NL_PAGE_KEY, context);
		}
		return true;	
	}
	
	/**
	 * Method used to mark the page as having a background color defined.
	 * 508 Example 1: If the page has a white background, and black text, then it
	 * is considered accessible.
	 * 
	 * @param node - The node that holds the attribute value.
	 * @param context - contains result text.
	 * @return true if the node text contains a color, otherwise false.
	 */
	public static boolean setBackgroundIfDefined(Object node, RuleContext context)
	{
		String content = node.toString();
		// Any text containing "color" matches, such as "bgcolor" or "background-color". indexOf is
		// case-sensitive, so "COLOR" does not match.
		if (content.indexOf(NL_COLOR) > -1) {
			Section508Util.setPreviouslyTestedData(NL_FILE_KEY, context);
			return true;	
		}
		return false;
	}
	
	/**
	 * Method used to find if a background color was recorded for the current page.
	 * 508 Example 1: If the page has a white background, and black text, then it
	 * is considered accessible.
	 * 
	 * @param node - The node that holds the attribute value.
	 * @param context - contains result text.
	 * @return true if the current page has recorded data.
	 */
	public static boolean isBackgroundDefined(Object node, RuleContext context)
	{
		boolean isBackgroundDefined = false;
		if (Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
			// Depends only on whether data is stored under this key for the current file, which
			// only setBackgroundIfDefined stores.
			isBackgroundDefined = (Section508Util.getPreviouslyTestedURL(NL_FILE_KEY, context) != null);
		} 
		return isBackgroundDefined;
	}
}
