package com.ellelia.preferences;

/** The preferences of browser testing. */
public interface BrowserTestingPreferenceProvider {

    String DEFAULT_FF_EXECUTABLE_PATH = "firefox";

    String getFirefoxExecutablePath();
}
