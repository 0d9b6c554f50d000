/*
 * Looks up user-visible text by key in a resource bundle that is loaded on first use and kept in a
 * static field; the two-argument form fills the found pattern's {0} with one value.
 */
package com.ellelia.file;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the file package. */
public class FileConstants {

    private static final String NL_BUNDLE = "com.ellelia.file.FileConstants";

    private static ResourceBundle bundle;

    private FileConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing bundle or key gives back the key itself, so callers still get text.
            return key;
        }
    }

    public static String get(String key, Object arg) {
        // For a pattern "Cannot open {0}" and arg "a.txt", this gives "Cannot open a.txt".
        return MessageFormat.format(get(key), new Object[] {arg});
    }
}
