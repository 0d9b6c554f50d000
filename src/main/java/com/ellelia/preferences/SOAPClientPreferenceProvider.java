/*
 * Groups SOAP client settings into sub-providers for attachments, encoding, SOAP version,
 * timeouts, transport and constraints; callers fetch a group here, then read it.
 */
package com.ellelia.preferences;

/** The settings of SOAP clients. */
public interface SOAPClientPreferenceProvider {

    AttachmentPreferenceProvider getAttachmentPreferenceProvider();

    EncodingPreferenceProvider getEncodingPreferenceProvider();

    SoapVersionPreferenceProvider getSoapVersionPreferenceProvider();

    TimeoutPreferenceProvider getTimeoutPreferenceProvider();

    TransportPreferenceProvider getTransportPreferenceProvider();

    ConstrainPreferenceProvider getConstrainPreferenceProvider();
}
