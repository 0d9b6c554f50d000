package webtool.wizard.rules.Accessibility.HTML;

import java.io.File;

import webtool.wizard.RuleContext;

/**
 * Class containing utility methods for the meaningless alt rules.
 * Checks an image alt text against the word list kept in the file
 * MeaningfulImageAlt.txt.
 */
public class MeaningfulImageAlt {

	private static final String MEANINGFUL_NAME_FILE = "Accessibility" + File.separator
			+ "HTML" + File.separator + "MeaningfulImageAlt.txt";

	/**
 	 * Checks whether the alt text of an image is meaningful.
 	 *
 	 * @param alt alt text of the image
	 * @param context current RuleContext
 	 */
	public static boolean isMeaningfulImageAlt(String alt, RuleContext context) {
			return webtool.wizard.rules.Section508Util.isMeaningfulText(
					MEANINGFUL_NAME_FILE, alt, context, false);
	}
}
