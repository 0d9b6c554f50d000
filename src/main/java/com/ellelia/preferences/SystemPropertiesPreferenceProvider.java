package com.ellelia.preferences;

/** The system properties and class path set in the preferences. */
public interface SystemPropertiesPreferenceProvider {

    ClassLoader getClassLoader();
}
