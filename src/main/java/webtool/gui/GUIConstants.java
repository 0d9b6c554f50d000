/*
 * Looks up localized GUI strings in the webtool.gui.GUIConstants resource bundle, which is loaded
 * for the default locale when the class initializes. localeChanged reloads the bundle so that
 * later lookups follow a new default locale.
 */
package webtool.gui;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class GUIConstants {
  private static final String NL_GUI_CONSTANTS = "webtool.gui.GUIConstants"; //$NON-NLS-1$
  private static ResourceBundle bundle  = ResourceBundle.getBundle (NL_GUI_CONSTANTS, Locale.getDefault());

  public static String get (String key) {
    return LocalizationUtil.get (key, bundle, NL_GUI_CONSTANTS);
  }

  public static String get (String key, Object[] data) { 
    return LocalizationUtil.get (key, data, bundle, NL_GUI_CONSTANTS);
  }
  
  public static final void localeChanged () {
    bundle  = ResourceBundle.getBundle (NL_GUI_CONSTANTS, Locale.getDefault());
  }
}
