/*
 * Tests the licence facade. With the validator set to null, every check returns false and the
 * feature list is empty; the previous validator is put back in finally so other tests keep it. The
 * main feature of a product is taken from the app name.
 */
package com.ellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ellelia.password.Password;

import org.junit.Test;

/** The licence facade refuses everything while no validator is set. */
public class AppLicenseValidatorTest {

    @Test
    public void withoutValidatorNothingIsLicensed() {
        LicenseValidator old = AppLicenseValidator.getValidator();
        AppLicenseValidator.setValidator(null);
        try {
            assertFalse(AppLicenseValidator.retrieveAndCheckPassword());
            assertFalse(AppLicenseValidator.checkPassword(new Password()));
            assertFalse(AppLicenseValidator.isFeatureLicensed("RuleWizard"));
            assertEquals(0, AppLicenseValidator.getProductFeatureList().length);
        } finally {
            AppLicenseValidator.setValidator(old);
        }
    }

    @Test
    public void theMainFeatureIsTheFeatureTheAppNameEndsWith() {
        // The main feature is the last space-separated word of the name, and a name without a
        // space is returned whole.
        assertEquals("RuleWizard", AppLicenseValidator.getProductMainFeature("Vendor RuleWizard"));
        assertEquals("MelriRix", AppLicenseValidator.getProductMainFeature("MelriRix"));
    }
}
