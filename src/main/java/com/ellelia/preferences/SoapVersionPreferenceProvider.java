package com.ellelia.preferences;

/** The SOAP version settings of SOAP clients. */
public interface SoapVersionPreferenceProvider {
}
