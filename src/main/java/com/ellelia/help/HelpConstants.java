/*
 * Looks up the help package's user-visible text in a resource bundle that is loaded on first use.
 */
package com.ellelia.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the help package. */
public class HelpConstants {

    private static final String NL_BUNDLE = "com.ellelia.help.HelpConstants";

    private static ResourceBundle bundle;

    private HelpConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or a missing key gives back the key itself, so the missing text
            // shows as its key.
            return key;
        }
    }
}
