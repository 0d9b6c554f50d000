/*
 * Loads the command line description bundle for the default locale and looks up texts in it by
 * key, optionally filling in arguments. The keys are the command strings that the help listing
 * prints.
 */
package webtool.app;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class CommandLineNameDescription {
  private static final String NL_COMMAND_LINE_NAME_DESCRIPTION_CONSTANTS = "webtool.app.CommandLineNameDescriptionConstants"; //$NON-NLS-1$

  private static ResourceBundle bundle = ResourceBundle.getBundle(
      NL_COMMAND_LINE_NAME_DESCRIPTION_CONSTANTS, Locale.getDefault());

  /**
   * Must be called after the default locale changes, since the bundle is otherwise fixed when the
   * class loads.
   */
  public final static void localeChanged() {
    bundle = ResourceBundle.getBundle(NL_COMMAND_LINE_NAME_DESCRIPTION_CONSTANTS, Locale
        .getDefault());
  }

  public static String get(final String key) {
    return LocalizationUtil.get(key, bundle, NL_COMMAND_LINE_NAME_DESCRIPTION_CONSTANTS);
  }

  public static String get(final String key, final Object data[]) {
    return LocalizationUtil.get(key, data, bundle, NL_COMMAND_LINE_NAME_DESCRIPTION_CONSTANTS);
  }

  public static ResourceBundle getResourceBundle() {
    return bundle;
  }

}
