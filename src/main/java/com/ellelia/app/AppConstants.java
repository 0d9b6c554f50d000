/*
 * Looks up user-visible text in a resource bundle loaded on first use, and fills {0} and {1}
 * placeholders through MessageFormat.
 */
package com.ellelia.app;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the application core. */
public class AppConstants {

    private static final String NL_BUNDLE = "com.ellelia.app.AppConstants";

    private static ResourceBundle bundle;

    private AppConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or key yields the key itself; a missing bundle stays null and is
            // tried again on the next call.
            return key;
        }
    }

    public static String get(String key, Object arg) {
        // For example, "file.written" with no bundle entry gives back the key unchanged, since it
        // has no placeholder.
        return MessageFormat.format(get(key), new Object[] {arg});
    }

    public static String get(String key, Object arg1, Object arg2) {
        return MessageFormat.format(get(key), new Object[] {arg1, arg2});
    }
}
