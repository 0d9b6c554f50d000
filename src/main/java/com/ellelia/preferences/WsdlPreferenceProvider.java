package com.ellelia.preferences;

/** The history of the WSDLs used. */
public interface WsdlPreferenceProvider {
}
