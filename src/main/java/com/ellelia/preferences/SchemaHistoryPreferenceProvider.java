package com.ellelia.preferences;

/** The history of the schemas used. */
public interface SchemaHistoryPreferenceProvider {
}
