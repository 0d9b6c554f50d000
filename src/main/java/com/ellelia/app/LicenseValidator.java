package com.ellelia.app;

import com.ellelia.password.Password;

/** Checks the licence of the application and which of its features are licensed. */
public interface LicenseValidator {

    /** Finds the stored or installed licence and checks it; false when the application may not run. */
    boolean retrieveAndCheckPassword();

    boolean checkPassword(Password p);

    boolean isFeatureLicensed(String feature);

    boolean isFeatureEnabled(Password p, String feature);

    String[] getProductFeatureList();

    String[] getCurrentlyLicensedFeatures(Password p);

    void startPasswordCheckTask();

    void cancelPasswordCheckTask();

    void releaseLicenseServerLicense();

    void setUseCommandLineLicense(boolean useCommandLineLicense);
}
