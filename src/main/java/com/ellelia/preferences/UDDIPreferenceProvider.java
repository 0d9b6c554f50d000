package com.ellelia.preferences;

/** The UDDI registry preferences. */
public interface UDDIPreferenceProvider {
}
