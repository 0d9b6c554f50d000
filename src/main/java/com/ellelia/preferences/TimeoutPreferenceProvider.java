package com.ellelia.preferences;

/** The timeout settings of SOAP clients. */
public interface TimeoutPreferenceProvider {
}
