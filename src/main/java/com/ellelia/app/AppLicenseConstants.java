package com.ellelia.app;

/** Names of the licensed features. */
public interface AppLicenseConstants {

    /** The main features a licence can enable, in the order they are shown (the names the first-commit licence test checks). */
    String[] RULEWIZARD_FEATURES = { "RuleWizard", "Jtest", "C++test", "dotTest", "SOAtest" };
}
