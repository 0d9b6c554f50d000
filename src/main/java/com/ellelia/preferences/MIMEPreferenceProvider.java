package com.ellelia.preferences;

/** The MIME type preferences. */
public interface MIMEPreferenceProvider {
}
