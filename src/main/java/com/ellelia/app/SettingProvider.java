package com.ellelia.app;

/** Finds the setting that a setting of a preferences file inherits from the parent preferences. */
public abstract class SettingProvider {

    /** The same setting in the parent preferences, or null when there is none. */
    public abstract PreferenceSetting getParentSetting();
}
