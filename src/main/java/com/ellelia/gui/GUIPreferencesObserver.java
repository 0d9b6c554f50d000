package com.ellelia.gui;

/** Told when the look preferences change. */
public interface GUIPreferencesObserver {
    public void update(GUIPreferences prefs, Object arg);
}
