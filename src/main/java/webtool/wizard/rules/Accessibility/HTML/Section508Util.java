package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.wizard.RuleContext;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.rules.RuleUtil;

/**
 * Class containing utility methods used by the Section 508 rules. It defines methods that
 * evaluate whether the text in certain tags is meaningful or meaningless. In addition, the class
 * provides a method to get the body text of tag.
 */
public class Section508Util {
	private static final String NBSP = "&nbsp;";
	private static final String SPACE = "&#32;";
	private static final String HOR_TAB = "&#9;";
	private static final String LINE_FEED = "&#10;";
	private static final String VERT_TAB = "&#11;";
	private static final String CARR_RET = "&#13;";

	private static final String CURRENT_URL_KEY_SUFFIX = "_current_url_tested";
	private static final String CURRENT_ITEM_KEY_SUFFIX = "_current_item_tested";

	/**
 	 * Verifies that a description is present in the body text of the node.
 	 */
	public static boolean containsAcceptableDescription(BeginAnchor node, RuleContext context) {
	/*
	 * Returns true iff the text body of this node contains
	 * at least one letter or digit
	 */

		String bodyText = getBodyText(node);

		return isAcceptableDescription(bodyText,context);

		}

	public static boolean isAcceptableDescription(String text,Context context) {

		char[] textArray = text.trim().toCharArray();
		boolean foundLetterOrDigit = false;
		char c;

		for (int idx = 0; (idx < textArray.length) && !foundLetterOrDigit; idx++) {

		c = textArray[idx];

		foundLetterOrDigit = Character.isLetter(c) || Character.isDigit(c);
		}

		return foundLetterOrDigit;
	}

	public static boolean isMeaningfulText(String filename, HTMLNode node,RuleContext context) {

	String text = getBodyText(node).toLowerCase().trim();
	Vector meaninglessText = getWordList(filename,context);

	return !meaninglessText.contains(text);
		}

	public static boolean isMeaningfulText(String filename, String text,RuleContext context) {

	Vector meaninglessText = getWordList(filename,context);
	String textHolder=text.toLowerCase().trim();

	return !meaninglessText.contains(textHolder);
	}

	public static String getBodyText(HTMLNode node) {
	return getBodyText(node,true);
	}

	public static String getBodyText(HTMLNode node, boolean appendAlt) {
		return RuleUtil.getBodyText(node, appendAlt);
	}

	/**
 	* Return true if the HTML Node specified in the parameter is a blank. The text within the element is
 	* checked for various blank characters.
 	*
 	* @param node Node to evaluate.
 	*/
	public static boolean containsOnlyWhiteSpaces(BeginAnchor node) {

		String body = getBodyText(node,false);

		if (body != null) {
	// non-breaking space is not handled as white space by trim() method
	// removing it here
	body = StringUtil.replace(body, NBSP, "");

	// the same applies to the following HTML entities:
	// &#32;	Space;
	// &#9;	Horizontal tab (HT);
	// &#10;	Line feed (LF);
	// &#11;	Vertical tab (VT);
	// &#13;	Carriage return (CR)

	body = StringUtil.replace(body, SPACE, "");
	body = StringUtil.replace(body, HOR_TAB, "");
	body = StringUtil.replace(body, LINE_FEED, "");
	body = StringUtil.replace(body, VERT_TAB, "");
	body = StringUtil.replace(body, CARR_RET, "");

	if (body.trim().length() == 0) {
		return true;
	}
	else {
		return false;
	}
		}
		else {
	return true;
		}
	}

	/**
	 * Get the vector of words that constitute a list of meaningless text.
	 * The file containing the words is searched in the installation's rules directory.
	 * The list is cached in the parent context under the file name.
	 *
	 * @param filename Name of the txt file with the words.
	 * @param context Current rule context.
	 */
	public static Vector<String> getWordList(String filename, RuleContext context) {

	Vector<String> list = null;

	Context parent = context.getParentContext();
	if (parent != null) {

		String key = filename;
		list = (Vector) parent.get(key);

		if (list == null) {

		list = new Vector<String>();

		String rulesPath = "rules" + File.separator;
		filename = WebtoolApp.getInstallRoot() + rulesPath + filename;

		File file = new File(filename);
		FileReader fReader = null;
		BufferedReader reader = null;

		try {
			fReader = new FileReader(file);
			reader = new BufferedReader(fReader);

			String currentWord = reader.readLine();

			while (currentWord != null) {
				list.add(currentWord);
				currentWord = reader.readLine();
			}

			parent.put(key, list);

		}
		catch (IOException ioe) {
			MiscError error = new MiscError(null, -1, WebtoolConstants.get("there.was.an.error"),
											ioe.getMessage(), null);

			context.getGenericEnforcer().report(error);
			AppLogger.logException(ioe);

		}
		finally {
			if (fReader != null) {
				try {
					fReader.close();
				}
				catch (IOException ioe) {
					AppLogger.logException(ioe);
				}
			}

			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException ioe) {
					AppLogger.logException(ioe);
				}
			}
		}

		}
	}
	else {
		list = new Vector();
	}

	return list;
	}

	/**
	 * Helper method to verify if the page currently tested is the same as the one tested before
	 * under the given key.
	 */
	protected static boolean isTestingSameFile(String key, RuleContext context) {

	boolean isTestingSameFile = false;

	if (isTestingSameItem(key,context)) {
		isTestingSameFile = isTestingSameURL(key,context);
	}

	return isTestingSameFile;
	}

	/**
	 * Helper method to store the currently tested file under the given key.
	 */
	protected static void setPreviouslyTestedData(String key, RuleContext context) {

	setPreviouslyTestedURL(key, context);
	setPreviouslyTestedItem(key, context);
	}

	/**
	 * Verify that you have just tested the URL before.
	 *
	 * @param key - key used when storing the URL in the context
	 * @param context - caller's context
	 * @return true if you already tested this URL, false otherwise
	 */
	private static boolean isTestingSameURL(String key, RuleContext context) {

	String currentURL = context.getCurrentFile();
	String previousURL = getPreviouslyTestedURL(key, context);

	return StringUtil.equals(previousURL, currentURL);
	}

	/**
	 * Verify that you have just tested the page before.
	 * If either page is unknown, the pages are considered the same.
	 *
	 * @param key - key used when storing the page object
	 * @param context - caller's context
	 * @return true if you already tested this page, false otherwise
	 */
	private static boolean isTestingSameItem(String key, RuleContext context) {

	boolean isTestingSameItem = true;

	WebItem previousItem = getPreviouslyTestedItem(key, context);
	WebItem currentItem = getCurrentlyTestedItem(context);

	if (previousItem != null && currentItem != null) {
		isTestingSameItem = previousItem.equals(currentItem);
	}

	return isTestingSameItem;
	}

	/**
	 * Get the cached URL of the previously tested page
	 *
	 * @param key - key used when storing the URL in the context
	 * @param context - caller's context
	 * @return the URL of former tested page, null if can't be found
	 */
	public static String getPreviouslyTestedURL(String key, RuleContext context) {

	String previouslyTestedURL = null;
	String urlKey = key + CURRENT_URL_KEY_SUFFIX;

	Context parent = context.getParentContext();

	if (parent != null) {
		previouslyTestedURL = (String) parent.get(urlKey);
	}

	return previouslyTestedURL;
	}

	/**
	 * Gets the page previously being tested.
	 *
	 * @param  key key used when storing the page object
	 * @param  context rule context
	 * @return the previously tested page, null if can't be found
	 */
	private static WebItem getPreviouslyTestedItem(String key, RuleContext context) {

	WebItem previouslyTestedItem = null;
  Context parent = context.getParentContext();

	if (parent != null) {

		String itemKey = key + CURRENT_ITEM_KEY_SUFFIX;
		previouslyTestedItem = (WebItem) parent.get(itemKey);
	}

	return previouslyTestedItem;
	}

	/**
	 * Cache the URL of the current page in the parent context for next comparison.
	 *
	 * @param key - key used when storing the URL
	 * @param context - caller's context
	 */
	private static void setPreviouslyTestedURL(String key, RuleContext context) {

	Context parent = context.getParentContext();

	if (parent != null) {
		String urlKey = key + CURRENT_URL_KEY_SUFFIX;
		String currentURL = context.getCurrentFile();
		parent.put(urlKey, currentURL);
	}
	}

	/**
	 * Cache the current page in the parent context for next comparison.
	 *
	 * @param key - key used when storing the page object
	 * @param context - caller's context
	 */
	private static void setPreviouslyTestedItem(String key, RuleContext context) {

	Context parent = context.getParentContext();

	if (parent != null) {
		String itemKey = key + CURRENT_ITEM_KEY_SUFFIX;
		WebItem currentItem = getCurrentlyTestedItem(context);
		parent.put(itemKey, currentItem);
	}
	}

	/**
	 * Gets the page being tested.
	 *
	 * @param  context rule context
	 * @return the current page, null if there is none
	 */
	private static WebItem getCurrentlyTestedItem(RuleContext context) {

	RuleEnforcer enforcer = context.getRuleEnforcer();
	WebItemReference currentItemReference = enforcer.currPage();

	WebItem currentItem = null;

	if (currentItemReference != null) {
		currentItem = currentItemReference.getWebItem();
	}

	return currentItem;
	}
	}
