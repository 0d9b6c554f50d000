package com.ellelia.preferences;

/** The attachment settings of SOAP clients. */
public interface AttachmentPreferenceProvider {
}
