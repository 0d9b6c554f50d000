/*
 * Looks up localized strings from a resource bundle loaded for the default locale at class
 * initialization. localeChanged reloads the bundle after the locale changes. Both get methods
 * delegate to LocalizationUtil with the bundle and its name.
 */
package webtool.xml;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class XMLConstants {

    private static final String NL_XML_CONSTANTS = "webtool.xml.XMLConstants"; //$NON-NLS-1$
    private static ResourceBundle bundle;

    static {
        bundle = ResourceBundle.getBundle(NL_XML_CONSTANTS, Locale.getDefault());
    }

    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle(NL_XML_CONSTANTS, Locale.getDefault());
    }

    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, NL_XML_CONSTANTS);
    }

    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_XML_CONSTANTS);
    }

}
