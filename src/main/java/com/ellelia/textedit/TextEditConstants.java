/*
 * Looks up user text in a resource bundle that is loaded on first use and kept in a static field.
 * A missing bundle or key yields the key itself.
 */
package com.ellelia.textedit;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the textedit package. */
public class TextEditConstants {

    private static final String NL_BUNDLE = "com.ellelia.textedit.TextEditConstants";

    private static ResourceBundle bundle;

    private TextEditConstants() {
    }

    public static String get(String key) {
        try {
            if (bundle == null) {
                bundle = ResourceBundle.getBundle(NL_BUNDLE);
            }
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String get(String key, Object[] args) {
        // When the key is missing, the key itself serves as the MessageFormat pattern.
        return MessageFormat.format(get(key), args);
    }
}
