/*
 * Supplies localized welcome-tip texts from a resource bundle whose base name is chosen once, at
 * class load, from the product flags WebtoolApp reports. get looks keys up through
 * LocalizationUtil, and localeChanged reloads the same base name for the new default locale.
 */
package webtool.app;

import com.ellelia.util.LocalizationUtil;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Tip texts come from a bundle picked by product: SOAtest, then ELT, otherwise MelriRix.
 */
public class WelcomeTipsConstants {

    private static final String NL_MELRIRIX_WELCOME_TIPS = "webtool.app.MelriRixWelcomeTipsConstants";
    private static final String NL_SOATEST_WELCOME_TIPS = "webtool.app.WelcomeTipsConstants";
    private static final String NL_LOAD_TEST_WELCOME_TIPS = "webtool.app.LoadTestWelcomeTipsConstants";

    private static final String WELCOME_TIPS_CONSTANTS = getConstantsId();

    private static ResourceBundle bundle =
        ResourceBundle.getBundle(WELCOME_TIPS_CONSTANTS, Locale.getDefault());

    /*
     * Reloads the bundle for the current default locale.
     */
    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle(WELCOME_TIPS_CONSTANTS, Locale.getDefault());
    }


    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, WELCOME_TIPS_CONSTANTS);
    }

    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, WELCOME_TIPS_CONSTANTS);
    }

    /**
     * Counts keys by walking the enumeration; ResourceBundle.getKeys also includes keys from
     * parent bundles.
     */
    public static int size() {
        int count=0;
        Enumeration elems = bundle.getKeys();
        while (elems.hasMoreElements()) {
            count+=1;
            elems.nextElement();
        }
        return count;
    }

    private static String getConstantsId(){
        String id = NL_MELRIRIX_WELCOME_TIPS;

        // The first flag that is true wins; with neither flag set, the default bundle name is
        // kept.
        if (WebtoolApp.isSOAtest()) {
            id = NL_SOATEST_WELCOME_TIPS;
        }
        else if (WebtoolApp.isELT()) {
           id = NL_LOAD_TEST_WELCOME_TIPS;
        }
        return id;
    }

}
