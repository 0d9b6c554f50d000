/*
 * Looks text up by key in a resource bundle loaded on first use.
 */
package com.ellelia.swing;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the swing package. */
public class SwingConstants {

    private static final String NL_BUNDLE = "com.ellelia.swing.SwingConstants";

    private static ResourceBundle bundle;

    private SwingConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or key shows the key itself, such as "cut", instead of failing.
            return key;
        }
    }
}
