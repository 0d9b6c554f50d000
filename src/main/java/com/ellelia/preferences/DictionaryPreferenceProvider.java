package com.ellelia.preferences;

/** The spelling dictionary preferences. */
public interface DictionaryPreferenceProvider {

    String getAllowableChars();
}
