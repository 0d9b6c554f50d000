// Stand-in for the maker's licence-provider manager: no outside licence provider can be had here.
package com.ellelia.password;

/**
 * Chooses an outside licence provider. This stand-in has none: every provider is unavailable.
 */
public class LicenseManager {

    public static boolean checkProviderAvailability(int provider) {
        return false;
    }

    /** Refuses: no outside licence provider can be started here. */
    public static void init(int provider, String licenseFile) {
        throw new IllegalStateException("licence provider " + provider + " is not available");
    }
}
