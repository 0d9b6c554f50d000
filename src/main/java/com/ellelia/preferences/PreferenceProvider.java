/*
 * Declares the root of the application's preferences: an SMTP host, a default custom object owner,
 * and one getter for each preference group. Each group is its own provider interface, so library
 * code reaches a setting by fetching its group here first and then reading it.
 */
package com.ellelia.preferences;

import com.ellelia.util.DefaultCustomObjectOwner;

/** Gives the library the preferences of the application it runs in. */
public interface PreferenceProvider {

    /**
     * The only plain setting at this level; every other value is reached through a group getter
     * below.
     */
    String getSMTPHost();

    DefaultCustomObjectOwner getDefaultCustomObjectOwner();

    BeautifyPreferenceProvider getBeautifyPreferenceProvider();

    BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider();

    DictionaryPreferenceProvider getDictionaryPreferenceProvider();

    MiscPreferenceProvider getMiscPreferenceProvider();

    ProxyPreferenceProvider getProxyPreferenceProvider();

    ReportPreferenceProvider getReportPreferenceProvider();

    SOARegistryPreferenceProvider getSOARegistryPreferenceProvider();

    ScanningPreferenceProvider getScanningPreferenceProvider();

    SchemaPreferenceProvider getSchemaPreferenceProvider();

    SecurityPreferenceProvider getSecurityPreferenceProvider();

    ShowDialogPreferenceProvider getShowDialogPreferenceProvider();

    SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider();

    /** Puts the preferences into effect. */
    void apply();
}
