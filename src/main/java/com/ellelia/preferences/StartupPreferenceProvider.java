package com.ellelia.preferences;

/** The start-up preferences. */
public interface StartupPreferenceProvider {
}
