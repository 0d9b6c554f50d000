package webtool.wizard.rules.Accessibility.HTML;

import java.io.File;

import webtool.wizard.RuleContext;

/**
 * Class containing utility method for the meaningful name rule that tests the title of an iframe
 * and determines whether that title is meaningful. The word list for this rule is stored in the
 * file IFrameTitle.txt.
 */
public class IFrameTitle {

  private static final String MEANINGFUL_IFRAME_TITLE_FILE =
      "Accessibility" + File.separator + "HTML" + File.separator + "IFrameTitle.txt";

  public static boolean isMeaningfulFrameName(String body, RuleContext context) {
    return webtool.wizard.rules.Section508Util.isMeaningfulText(
        MEANINGFUL_IFRAME_TITLE_FILE, body, context, false);
  }

}
