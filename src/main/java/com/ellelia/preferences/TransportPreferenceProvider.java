package com.ellelia.preferences;

/** The transport settings of SOAP clients. */
public interface TransportPreferenceProvider {
}
