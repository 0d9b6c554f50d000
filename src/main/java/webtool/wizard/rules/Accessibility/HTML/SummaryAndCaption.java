package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.HTMLNode;

import webtool.wizard.RuleContext;

/**
 * Class with methods that compare a table's summary attribute with its caption.
 */
public class SummaryAndCaption {
	private static final String NL_SUMMARY = "summary.key";
	private static final String NL_CAPTION = "caption.key";
	
	/**
	 * Used to collect data for later comparison.
	 * @param value Value of a string representation 
	 *  of the summary attribute.
	 * @param context Rule context
	 * @return Always returns <code>true</code>.
	 */
	public static boolean storeSummary(String value, RuleContext context) {
		// The summary is trimmed here, and the caption text is trimmed when stored, so whitespace
		// around either value never makes them differ.
		context.put(NL_SUMMARY, value.trim());
		return true;
	}
	
	/**
	 * Used to collect data for later comparison.
	 * @param node Caption (with end tag) this callback is entered 
	 *   before the end tag is reached.
	 * @param context Rule context
	 * @return Always returns <code>true</code>.
	 */
	public static boolean storeCaption(HTMLNode node, RuleContext context) {
		String value = Section508Util.getBodyText(node).trim();
		context.put(NL_CAPTION, value);
		return true;
	}

	/**
	 * Compares the information stored in <code>storeSummary</code> 
	 * and <code>storeCaption</code>
	 * @param node Ignored table node (with end tag)
	 * @param context Rule Context
	 * @return <code>true</code> if the summary and caption 
	 * match, <code>false</code> otherwise.
	 */
	public static boolean isCaptionAndSummaryEqual(HTMLNode node, RuleContext context) {
		String summary = (String) context.get(NL_SUMMARY);
		String caption = (String) context.get(NL_CAPTION);
		// Both values are read back under the keys written by the two store methods. The
		// comparison is exact and case-sensitive, so "Sales" and "sales" do not match.
		return caption.equals(summary);
	}
}
