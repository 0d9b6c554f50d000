package com.ellelia.preferences;

/** A word dictionary of the user. */
public interface WordDictionaryPreferenceProvider {
}
