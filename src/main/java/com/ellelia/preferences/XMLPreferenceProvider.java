package com.ellelia.preferences;

/** The XML preferences. */
public interface XMLPreferenceProvider {
}
