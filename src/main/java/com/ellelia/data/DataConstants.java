/*
 * Looks up messages in a resource bundle loaded on first use and formats them with MessageFormat.
 * A key missing from the bundle, or a missing bundle, yields the key itself, which is then used as
 * the pattern.
 */
package com.ellelia.data;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the data package. */
public class DataConstants {

    private static final String NL_BUNDLE = "com.ellelia.data.DataConstants";

    private static ResourceBundle bundle;

    private DataConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing text shows its key instead of failing.
            return key;
        }
    }

    public static String get(String key, Object[] args) {
        return MessageFormat.format(get(key), args);
    }

    public static String get(String key, Object arg) {
        return MessageFormat.format(get(key), new Object[] {arg});
    }

    public static String get(String key, Object arg1, Object arg2) {
        return MessageFormat.format(get(key), new Object[] {arg1, arg2});
    }
}
