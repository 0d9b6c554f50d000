package com.ellelia.preferences;

/** The encoding settings of SOAP clients. */
public interface EncodingPreferenceProvider {
}
