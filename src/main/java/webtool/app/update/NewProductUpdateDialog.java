/*
 * Offered when a ServicePackParser describes a newer product release. It fills the UpdateDialog
 * template with a version line, a download question, an icon name and the release's feature list.
 * showDialog builds, initializes and displays it, and OK opens the release download URL in a web
 * browser. Parser errors are logged and replaced by fallback text, a null feature list, an empty
 * details URL or a default download URL.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.help.WebBrowser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;

import webtool.app.WebtoolConstants;

/**
 * This dialog is shown when a new product SP is available.
 */
public class NewProductUpdateDialog extends UpdateDialog {

  // NL constants:
  private static final String NL_LIGHTBULB = "LightBulb";
  private static final String NL_DEFAULT_DOWNLOAD_URL = "http://www.vendor.example";

  public NewProductUpdateDialog(Frame parent, ServicePackParser spParser) {
    // getUpdateDetailsURL is static because it runs inside the super call, before this instance
    // exists. It yields an empty string if the parser fails.
    super(parent, spParser, getUpdateDetailsURL(spParser));
  }

  /**
   * @param spParser Service Pack document.
   */
  private static String getUpdateDetailsURL(ServicePackParser spParser) {
    try {
      return spParser.getProductDetailsUrl();
    } catch (SPDescriptorException e) {
      AppLogger.logException(e);
    }
    return ("");
  }

  public static void showDialog(Frame parent, ServicePackParser spParser) {
    NewProductUpdateDialog dialog = new NewProductUpdateDialog(parent, spParser);
    dialog.initialize();
    dialog.display(480, 170);
  }

  protected JLabel getVersionLabel() {
    String label;
    try {
      // The placeholders are filled with the application name, the release version and the release
      // date. If any of these reads fails, the whole label becomes the error text.
      label = WebtoolConstants.get("new.version.available.compound2", App.getAppName(), spParser.getProductVersion(), spParser.getReleaseDate());
    } catch (SPDescriptorException e) {
      label = WebtoolConstants.get("error.occurred.while.sp");
      AppLogger.logException(e);
    }
    return new JLabel(label);
  }

  protected JLabel getUpdateQuestionLabel() {
    return new JLabel(WebtoolConstants.get("would.you.like.to.request.a.download"));
  }

  protected String getDescriptionItemIconName() {
    return NL_LIGHTBULB;
  }

  /**
   * The result is null, not an empty Vector, when the parser fails.
   */
  protected Vector getUpdateDescriptions() {
    Vector ret = null;
    try {
      ret = spParser.getReleaseFeatureDescriptions();
    } catch (SPDescriptorException e) {
      AppLogger.logException(e);
    }
    return ret;
  }

  protected String getUpdateDescriptionsTitle() {
    return WebtoolConstants.get("features3");
  }

  protected void onOk() {
    WebBrowser browser = new WebBrowser();
    browser.show(getProductDownloadUrl());
  }

  private String getProductDownloadUrl() {
    String ret = null;
    try {
      ret = spParser.getProductDownloadUrl();
    } catch (SPDescriptorException e) {
      AppLogger.logException(e);
    }
    // The default URL is used when the parser fails or returns null or an empty value.
    if (!StringUtil.hasContent(ret)) {
      ret = NL_DEFAULT_DOWNLOAD_URL;
    }
    return ret;
  }
}
