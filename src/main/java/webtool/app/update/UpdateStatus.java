package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import javax.swing.JOptionPane;

import webtool.app.WebtoolConstants;

/**
 * The result of checking whether the software is up to date: a status code,
 * a message for the user and any exception that occurred.
 *
 */

public class UpdateStatus {
  //if no updates are available.
  public static final int CODE_NO_UPDATES                 = 0;
  // if a new PRODUCT version is available, possibly accompanied by an sp.
  public static final int CODE_NEWER_PRODUCT_AVAILABLE    = 1;
  // if a new SP update is available, and the PRODUCT version is the same.
  public static final int CODE_NEWER_SP_AVAILABLE         = 2;
  // if the local PRODUCT is newer.
  public static final int CODE_CURRENT_PRODUCT_NEWER      = 10;
  // if the local SP is newer.
  public static final int CODE_CURRENT_SP_NEWER           = 11;
  // if there is an update to a PRODUCT that is incompatible with this one.
  public static final int CODE_ERROR_INCOMPAT_PRODUCT     = -1;
  // if there is an error retrieving or installing the updates.
  public static final int CODE_ERROR_UPDATE_FAILURE       = -2;
  // if the update has been canceled.
  public static final int CODE_ERROR_UPDATE_CANCELLED     = -3;

  /**
   * Every constructor overwrites this default.
   */
  private int code = CODE_ERROR_UPDATE_FAILURE;
  private String message;
  private Throwable exception;
  /**
   * Null until setParser is called.
   */
  private ServicePackParser parser;

  /**
   * Null until setUpdateUrl is called.
   */
  private String updateUrl;

  /**
   * Construct a new UpdateStatus with the given values.
   * @param code The status code.
   * @param userMessage  The message to be dispalyed to the user.
   * @param exception    The Throwable, if any, that occurred.
   */
  public UpdateStatus(int code, String userMessage, Throwable exception) {
    this.code = code;
    this.message = userMessage;
    this.exception = exception;
  }


  /**
   * Pop up a JOptionPane showing the message to the user.
   * @param logExceptions Whether to log the exception, if any.
   */
  public void showMessageDialog(boolean logExceptions) {
    // Only an incompatible product or a failure shows as an error. A cancel, -3, and every
    // non-negative code show as plain status.
    if (code == CODE_ERROR_INCOMPAT_PRODUCT ||
        code == CODE_ERROR_UPDATE_FAILURE) {
      final String STR_TITLE = WebtoolConstants.get("error");
      JOptionPane.showMessageDialog(App.getAppConsole(), message,
                                    STR_TITLE, JOptionPane.ERROR_MESSAGE);
    } else {
      final String STR_TITLE = WebtoolConstants.get("status");
      JOptionPane.showMessageDialog(App.getAppConsole(), message,
                                    STR_TITLE, JOptionPane.INFORMATION_MESSAGE);
    }
    // showMessageDialog is modal, so logging happens only after the user closes the dialog.
    if (exception != null && logExceptions) {
      AppLogger.logException(exception);
    }
  }

  /**
   * Retrieve the status code.
   * @return One of the statics above.
   */
  public int getCode() {
    return code;
  }

  /**
   * Retrieve the exeception, if any, that occurred.
   * @return The Throwable.
   */
  public Throwable getException() {
    return exception;
  }

  /**
   * Retrieve the user message.
   * @return The message string.
   */
  public String getUserMessage() {
    return message;
  }

  /**
   * Get the parser that was created.
   * @return The parser.
   */
  public ServicePackParser getParser() {
    return parser;
  }

  /**
   * Set the parser that was created.
   * @param parser The parser.
   */
  public void setParser(ServicePackParser parser) {
    this.parser = parser;
  }

  /**
   * Get the URL of the possible SP update.
   * @return The url.
   */
  public String getSpUrl() {
    // Returns the value given to setUpdateUrl.
    return updateUrl;
  }

  /**
   * Set the URL of the possible SP update.
   * @param updateUrl The url.
   */
  public void setUpdateUrl(String updateUrl) {
    this.updateUrl = updateUrl;
  }

}
