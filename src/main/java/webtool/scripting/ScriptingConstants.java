/*
 * Looks up localized strings for the scripting package from the
 * webtool.scripting.ScriptingConstants resource bundle for the default locale, optionally
 * formatted with arguments, through LocalizationUtil.
 */
package webtool.scripting;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class ScriptingConstants {
    private static final String NL_SCRIPTING_CONSTANTS = "webtool.scripting.ScriptingConstants";

    private static ResourceBundle bundle = ResourceBundle.getBundle(NL_SCRIPTING_CONSTANTS, Locale.getDefault());

    /**
     * Reloads the bundle for the current default locale. Strings already fetched and kept in
     * fields elsewhere are not refreshed.
     */
    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle(NL_SCRIPTING_CONSTANTS, Locale.getDefault());
    }

    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, NL_SCRIPTING_CONSTANTS);
    }

    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_SCRIPTING_CONSTANTS);
    }

}
