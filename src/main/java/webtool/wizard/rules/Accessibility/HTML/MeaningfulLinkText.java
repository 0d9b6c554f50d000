package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.HTMLNode;

import java.io.File;

import webtool.wizard.RuleContext;

/**
 * Utility method for evaluating whether the text labeling a link is
 * meaningful. The word list is stored in the file
 * MeaningfulLinkText.txt.
 */
public class MeaningfulLinkText {

	private static final String MEANINGFUL_LINK_FILE = "Accessibility" + File.separator
			+ "HTML" + File.separator + "MeaningfulLinkText.txt";

	/**
	 * Checks whether the text of the given link is meaningful, using the
	 * word list in MEANINGFUL_LINK_FILE.
	 *
	 * @param body Link.
	 * @param context Current rule Context.
	 */
	public static boolean isMeaningfulLinkText(HTMLNode body, RuleContext context) {
			return webtool.wizard.rules.Section508Util.isMeaningfulText(
					MEANINGFUL_LINK_FILE, body, context, true);
	}
}
