/*
 * Forwards each licence query to one static LicenseValidator given by setValidator. While none is
 * set, it answers as if nothing were licensed: checks give false, feature lists give an empty
 * array, and task and release calls do nothing. getProductMainFeature needs no validator.
 */
package com.ellelia.app;

import com.ellelia.password.Password;

/** Static access to the licence validator of the application; without validator nothing is licensed. */
public class AppLicenseValidator implements AppLicenseConstants {

    /**
     * Zero-length answer shared by both list methods while no validator is set.
     */
    private static final String[] NO_FEATURES = new String[0];

    /**
     * Null until setValidator is called; all static methods read this one field.
     */
    private static LicenseValidator validator;

    private AppLicenseValidator() {
    }

    public static LicenseValidator getValidator() {
        return validator;
    }

    public static void setValidator(LicenseValidator v) {
        validator = v;
    }

    /** The main feature of the application: the feature its name ends with, else the name itself. */
    public static String getProductMainFeature(String appName) {
        if (appName == null) {
            return null;
        }
        // The names are tried in array order and the first suffix match wins. For example,
        // "MyJtest" yields "Jtest", while "Jtest2" matches no name and comes back unchanged.
        for (int i = 0; i < RULEWIZARD_FEATURES.length; i++) {
            if (appName.endsWith(RULEWIZARD_FEATURES[i])) {
                return RULEWIZARD_FEATURES[i];
            }
        }
        return appName;
    }

    public static boolean retrieveAndCheckPassword() {
        // The null check comes first, so a missing validator gives false instead of throwing; the
        // other boolean methods follow the same rule.
        return validator != null && validator.retrieveAndCheckPassword();
    }

    public static boolean checkPassword(Password p) {
        return validator != null && validator.checkPassword(p);
    }

    public static boolean isFeatureLicensed(String feature) {
        return validator != null && validator.isFeatureLicensed(feature);
    }

    public static boolean isFeatureEnabled(Password p, String feature) {
        return validator != null && validator.isFeatureEnabled(p, feature);
    }

    public static String[] getProductFeatureList() {
        return validator == null ? NO_FEATURES : validator.getProductFeatureList();
    }

    public static String[] getCurrentlyLicensedFeatures(Password p) {
        return validator == null ? NO_FEATURES : validator.getCurrentlyLicensedFeatures(p);
    }

    public static void startPasswordCheckTask() {
        if (validator != null) {
            validator.startPasswordCheckTask();
        }
    }

    public static void cancelPasswordCheckTask() {
        if (validator != null) {
            validator.cancelPasswordCheckTask();
        }
    }

    public static void releaseLicenseServerLicense() {
        if (validator != null) {
            validator.releaseLicenseServerLicense();
        }
    }

    public static void setUseCommandLineLicense(boolean use) {
        if (validator != null) {
            validator.setUseCommandLineLicense(use);
        }
    }
}
