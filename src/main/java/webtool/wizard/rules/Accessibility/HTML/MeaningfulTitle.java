package webtool.wizard.rules.Accessibility.HTML;

import java.io.File;

import webtool.wizard.RuleContext;

/**
 * Class containing utility methods for the meaningless title rule.
 * Checks a title against the word list kept in the file
 * MeaningfulTitle.txt.
 */
public class MeaningfulTitle {

	private static final String MEANINGFUL_TITLE_FILE = "HTML" + File.separator
			+ "MeaningfulTitle.txt";

	/**
	 * Checks whether the given title is meaningful.
	 *
	 * @param title Title.
	 * @param context current RuleContext.
	 */
	public static boolean isMeaningfulTitle(String title, RuleContext context) {
			return webtool.wizard.rules.Section508Util.isMeaningfulText(
					MEANINGFUL_TITLE_FILE, title, context, true);
	}
}
