package com.ellelia.preferences;

/** The report preferences. */
public interface ReportPreferenceProvider {

    /** The report configuration of that name, or null. */
    ReportConfigPreferenceProvider getConfiguration(String name);
}
