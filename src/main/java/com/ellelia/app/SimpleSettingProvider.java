/*
 * Resolves the parent setting by reflection. The stored method name is looked up as a public
 * no-argument method on the parent preferences' runtime class, and its result is cast.
 */
package com.ellelia.app;

import com.ellelia.util.AppLogger;

import java.lang.reflect.Method;

/** Finds the parent setting by calling the named getter on the parent of the preferences. */
public class SimpleSettingProvider extends SettingProvider {

    private Preferences prefs;
    private String method;

    public SimpleSettingProvider(Preferences prefs, String method) {
        this.prefs = prefs;
        this.method = method;
    }

    public PreferenceSetting getParentSetting() {
        Preferences parent = prefs.getParent();
        if (parent == null) {
            return null;
        }
        try {
            Method m = parent.getClass().getMethod(method, new Class[0]);
            return (PreferenceSetting) m.invoke(parent, new Object[0]);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
    }
}
