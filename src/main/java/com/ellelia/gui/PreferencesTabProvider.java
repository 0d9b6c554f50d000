package com.ellelia.gui;

/** Marks a plug-in part that adds pages to the preferences dialog. */
public interface PreferencesTabProvider {
}
