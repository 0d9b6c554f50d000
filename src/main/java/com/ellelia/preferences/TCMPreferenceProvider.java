package com.ellelia.preferences;

/** The preferences of the team server. */
public interface TCMPreferenceProvider {
}
