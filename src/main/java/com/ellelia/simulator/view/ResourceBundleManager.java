/*
 * Loads one resource bundle when the class is first used and looks keys up in it, optionally
 * filling MessageFormat placeholders such as {0} from the given arguments.
 */
package com.ellelia.simulator.view;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The user-visible texts of the load-test views. */
public class ResourceBundleManager {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ellelia.simulator.view.SimulatorResources");

    private ResourceBundleManager() {
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }

    public static String getString(String key, Object[] args) {
        return MessageFormat.format(bundle.getString(key), args);
    }
}
