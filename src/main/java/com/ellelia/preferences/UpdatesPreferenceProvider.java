package com.ellelia.preferences;

/** The preferences of the update check. */
public interface UpdatesPreferenceProvider {
}
