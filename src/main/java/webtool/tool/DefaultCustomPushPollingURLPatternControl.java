package webtool.tool;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BranchUtil;

import webtool.app.WebtoolConstants;

/**
 * GUI control to display/edit the default custom URL pattern for push polling requests.<br>
 * 
 * @see DefaultCustomControl
 * @see DefaultCustomPushPollingURLPattern
 */
public class DefaultCustomPushPollingURLPatternControl extends DefaultCustomStringControl {
  private static final String STR_AJAX_PUSH_POLLING_APPLICATIONS = WebtoolConstants.get("ajax.push.polling.applications");
  private static final String STR_PUSH_POLLING_REQUEST_URL_PATTERN = WebtoolConstants.get("push.polling.request.url.pattern");
  private static final String NL_WEBTOOL_TEST_TESTSUITE = "webtool.test.TestSuite";

  // public:
  public DefaultCustomPushPollingURLPatternControl(DefaultCustomPushPollingURLPattern url) {
    // The text field starts with the effective pattern, which may come from a parent when the
    // default is in use.
    super(url, url.getURLPattern(), STR_PUSH_POLLING_REQUEST_URL_PATTERN, STR_AJAX_PUSH_POLLING_APPLICATIONS, true, false);
  }

  /**
   * Take the URL from our text field and set it as the URL pattern for the default base.
   */
  protected void setStringValue(String value) {
    ((DefaultCustomPushPollingURLPattern)defaultCustom).setURLPattern(value);
  }

  /**
   * Apply the settings and, if the entered regular expression is not valid, show the appropriate 
   * error message.
   */
  public void apply() {
    // super.apply() stores the typed pattern first, and the check runs afterwards. An invalid
    // pattern is therefore kept, and only a message is shown.
    super.apply();
    String urlPattern = ((DefaultCustomPushPollingURLPattern)defaultCustom).getLocalURLPattern();

    // if the user entered a regular expression for urlPattern, and it's invalid,
    // show an error message.
    if (urlPattern != null && urlPattern.length() > 0) {
      RegularExpression regExp = RegularExpression.create();
      try {
        regExp.setPattern(urlPattern, true);
      } catch (BadRegExException e) {
        try {
          // The class is looked up by name so that its branch can be named in the message. If no
          // such branch is found, an empty name is used.
          Class cls = Class.forName(NL_WEBTOOL_TEST_TESTSUITE);
          Object testSuite = BranchUtil.getBranch(defaultCustom, cls);
          String name = (testSuite != null) ? testSuite.toString() : "";

          Object[] obj = new Object[]{name};
          String message = WebtoolConstants.get("illegal.regex.for.push.polling.urls", obj);

          AppLogger.showMessage(message);
        } catch (ClassNotFoundException cnfe) {
          AppLogger.logException(cnfe);
        }
      }
    }
  }

}
