package com.ellelia.preferences;

/** The settings that constrain SOAP requests to a schema. */
public interface ConstrainPreferenceProvider {
}
