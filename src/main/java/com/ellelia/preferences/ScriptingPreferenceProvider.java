package com.ellelia.preferences;

/** The scripting preferences. */
public interface ScriptingPreferenceProvider {
}
