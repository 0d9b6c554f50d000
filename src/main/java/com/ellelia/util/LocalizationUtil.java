package com.ellelia.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Looks up texts in resource bundles and fills their {0}-style placeholders. */
public class LocalizationUtil {

    private LocalizationUtil() {
    }

    /** The text under key, or the key itself when the bundle lacks it (which is logged). */
    public static String get(String key, ResourceBundle bundle, String bundleName) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            AppLogger.firewall(UtilConstants.get("missing.resource.compound", key, bundleName));
            return key;
        } catch (NullPointerException e) {
            AppLogger.firewall(UtilConstants.get("missing.resource.compound", key, bundleName));
            return key;
        }
    }

    /** The text under key with {0}, {1}, ... replaced by the arguments. */
    public static String get(String key, Object[] args, ResourceBundle bundle, String bundleName) {
        String pattern = get(key, bundle, bundleName);
        if (args == null || args.length == 0) {
            return pattern;
        }
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            AppLogger.logException(e);
            return pattern;
        }
    }
}
