package webtool.messaging;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A utility class for encapsulating the resource bundles that define various Strings
 * used in the webtool.messaging package.
 *
 */
public class MessagingConstants {
  private final static String NL_MESSAGING_CONSTANTS= "webtool.messaging.MessagingConstants";
  /**
   * Loaded once for the default locale at class load. localeChanged must be called after the
   * default locale changes, or strings stay in the old language.
   */
  private static ResourceBundle constants = ResourceBundle.getBundle(NL_MESSAGING_CONSTANTS, Locale.getDefault());

  public final static void localeChanged() {
    constants = ResourceBundle.getBundle(NL_MESSAGING_CONSTANTS, Locale.getDefault());
  }

  public static String get(String key) {
    // Handling of missing keys is left to LocalizationUtil.
    return LocalizationUtil.get(key, constants, NL_MESSAGING_CONSTANTS);
  }

  public static String get(String key, Object[] substitutes) {
    return LocalizationUtil.get(key, substitutes, constants, NL_MESSAGING_CONSTANTS);
  }
}
