package com.ellelia.preferences;

/** The preferences of the web locales. */
public interface WebLocalePreferenceProvider {
}
