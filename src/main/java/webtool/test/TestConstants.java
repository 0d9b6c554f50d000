/*
 * Looks up localized test strings in the resource bundle named NL_TEST_CONSTANTS, passing both the
 * label and the bundle to LocalizationUtil.
 */
package webtool.test;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class TestConstants {

  private static final String  NL_TEST_CONSTANTS    = "webtool.test.TestConstants";

  /**
   * Loaded for the default locale at class load; localeChanged reloads it, and only get calls made
   * after that see the new locale.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(NL_TEST_CONSTANTS, Locale.getDefault());

  public static String get(String label) {
    return LocalizationUtil.get(label, bundle, NL_TEST_CONSTANTS);
  }

  /**
   * The data array is handed to LocalizationUtil together with the label and the bundle.
   */
  public static String get(String label, Object[] data) {
    return LocalizationUtil.get(label, data, bundle, NL_TEST_CONSTANTS);
  }

  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle(NL_TEST_CONSTANTS, Locale.getDefault());
  }

}
