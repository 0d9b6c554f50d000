/*
 * Declares read-only flags, one for each section, that say which parts a report configuration
 * shows.
 */
package com.ellelia.preferences;

/** What a structure report configuration shows. */
public interface ReportConfigPreferenceProvider {

    boolean isShowDataSources();

    boolean isShowRegressionControls();

    boolean isShowNotes();

    boolean isShowRequestSetup();

    boolean isShowTransport();

    boolean isShowLoadTestConfig();
}
