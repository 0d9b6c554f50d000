package webtool.app;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is used to load String constants from the resource
 * bundle.
 */

public final class WebtoolConstants {

    private static final String NL_WEBTOOL_CONSTANTS = "webtool.app.WebtoolConstants";
    /**
     * Loaded once, for the locale in effect at class initialization.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(NL_WEBTOOL_CONSTANTS, Locale.getDefault());

    /**
     * Must be called after the default locale changes; otherwise strings stay in the old language.
     */
    public static final void localeChanged() {
	bundle = ResourceBundle.getBundle(NL_WEBTOOL_CONSTANTS, Locale.getDefault());
    }

    /**
     * Gets the specified constant, filled in with the given data.
     */
    public static String get (String key, Object... data) {
	// data fills the placeholders in the looked-up string.
	return LocalizationUtil.get(key, data, bundle, NL_WEBTOOL_CONSTANTS);
    }
}
