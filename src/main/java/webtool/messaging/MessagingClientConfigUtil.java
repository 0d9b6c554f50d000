package webtool.messaging;

import com.ellelia.util.ExceptionUtil;

import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;

import webtool.app.WebtoolConstants;

/**
 * Utility methods shared by messaging client configurations.
 */
public class MessagingClientConfigUtil {

  /**
   * Get an invocation exception message.
   * @param e The invocation target exception.
   * @return The string message of the exception.
   */
  public static String getInvocationExceptionMessage(final InvocationTargetException e) {
    String returnString = "";
    // The root cause decides, not the direct target, so a host error nested at any depth still
    // gets the compound message.
    if (ExceptionUtil.getRootCause(e) instanceof UnknownHostException) {
      returnString = WebtoolConstants.get("unknown.host.compound", ExceptionUtil.getRootCause(e).getMessage());
    } else {
      returnString = ExceptionUtil.getRootMessage(e);
    }
    return returnString;
  }
}
