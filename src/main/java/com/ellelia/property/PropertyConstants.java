/*
 * Looks up the property package's user text in a resource bundle loaded on first use. A missing
 * bundle or key yields the key itself, and after a failed load the next call tries to load the
 * bundle again.
 */
package com.ellelia.property;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** User-visible text of the property package. */
public class PropertyConstants {

    private static final String NL_BUNDLE = "com.ellelia.property.PropertyConstants";

    private static ResourceBundle bundle;

    private PropertyConstants() {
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
}
