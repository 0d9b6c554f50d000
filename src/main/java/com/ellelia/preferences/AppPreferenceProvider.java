/*
 * Holds one application-wide PreferenceProvider in a static field and passes each static getter
 * straight on to it, so code anywhere can reach a section of the preferences without holding the
 * provider. setProvider swaps the provider. Each call reads the field afresh, so a swap takes
 * effect at once for every caller. What a section getter returns depends wholly on the provider
 * installed; with the defaults, most sections come back null.
 */
package com.ellelia.preferences;

import com.ellelia.util.DefaultCustomObjectOwner;

/** Static access to the preference provider of the application; until one is set, the defaults. */
public class AppPreferenceProvider {

    /**
     * Starts as the built-in defaults, so every getter works before any application calls
     * setProvider.
     */
    private static PreferenceProvider provider = new DefaultPreferenceProvider();

    private AppPreferenceProvider() {
    }

    public static PreferenceProvider getProvider() {
        return provider;
    }

    public static void setProvider(PreferenceProvider p) {
        // A null argument installs a new default provider instead of being stored, so the field is
        // never null and the forwarding calls below cannot fail on it; each such reset also brings
        // a new miscellaneous section with its settings back at their starting values.
        provider = p == null ? new DefaultPreferenceProvider() : p;
    }

    public static void apply() {
        // Asks the current provider to put its settings into effect; the default provider does
        // nothing here.
        provider.apply();
    }

    public static String getSMTPHost() {
        return provider.getSMTPHost();
    }

    public static DefaultCustomObjectOwner getDefaultCustomObjectOwner() {
        return provider.getDefaultCustomObjectOwner();
    }

    public static BeautifyPreferenceProvider getBeautifyPreferenceProvider() {
        // With the default provider, this getter and every section getter below except the
        // miscellaneous and system-properties ones return null, so callers must check the result.
        return provider.getBeautifyPreferenceProvider();
    }

    public static BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider() {
        return provider.getBrowserTestingPreferenceProvider();
    }

    public static DictionaryPreferenceProvider getDictionaryPreferenceProvider() {
        return provider.getDictionaryPreferenceProvider();
    }

    public static MiscPreferenceProvider getMiscPreferenceProvider() {
        return provider.getMiscPreferenceProvider();
    }

    public static ProxyPreferenceProvider getProxyPreferenceProvider() {
        return provider.getProxyPreferenceProvider();
    }

    public static ReportPreferenceProvider getReportPreferenceProvider() {
        return provider.getReportPreferenceProvider();
    }

    public static SOARegistryPreferenceProvider getSOARegistryPreferenceProvider() {
        return provider.getSOARegistryPreferenceProvider();
    }

    public static ScanningPreferenceProvider getScanningPreferenceProvider() {
        return provider.getScanningPreferenceProvider();
    }

    public static SchemaPreferenceProvider getSchemaPreferenceProvider() {
        return provider.getSchemaPreferenceProvider();
    }

    public static SecurityPreferenceProvider getSecurityPreferenceProvider() {
        return provider.getSecurityPreferenceProvider();
    }

    public static ShowDialogPreferenceProvider getShowDialogPreferenceProvider() {
        return provider.getShowDialogPreferenceProvider();
    }

    public static SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
        return provider.getSystemPropertiesPreferenceProvider();
    }
}
