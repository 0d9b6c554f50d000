/*
 * Looks up localized text of the xml package in a resource bundle that is loaded on first use and
 * cached. The two-argument get fills {0} and {1} through MessageFormat.
 */
package com.ellelia.xml;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the xml package. */
public class XMLConstants {

    private static final String NL_BUNDLE = "com.ellelia.xml.XMLConstants";

    private static ResourceBundle bundle;

    private XMLConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or a missing key returns the key itself as the text.
            return key;
        }
    }

    public static String get(String key, Object arg1, Object arg2) {
        return MessageFormat.format(get(key), new Object[] {arg1, arg2});
    }
}
