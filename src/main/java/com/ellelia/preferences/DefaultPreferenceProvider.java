/*
 * Answers every section of the preferences with built-in values. The SMTP host is localhost. The
 * miscellaneous section is one object kept for the life of this provider. The system-properties
 * section is built anew on each call. All other sections, and the custom object owner, are null,
 * and callers have to handle that themselves.
 */
package com.ellelia.preferences;

import com.ellelia.util.DefaultCustomObjectOwner;

/** The preferences of the library when no application gives its own: the built-in defaults, without saved settings. */
public class DefaultPreferenceProvider implements PreferenceProvider {

    private static final String NL_LOCALHOST = "localhost";

    /**
     * Kept in a field, so values set through it last as long as this provider is installed.
     */
    private MiscPreferenceProvider misc = new DefaultMiscPreferenceProvider();

    public String getSMTPHost() {
        return NL_LOCALHOST;
    }

    public DefaultCustomObjectOwner getDefaultCustomObjectOwner() {
        // No default owner of custom objects exists here.
        return null;
    }

    public MiscPreferenceProvider getMiscPreferenceProvider() {
        return misc;
    }

    public BeautifyPreferenceProvider getBeautifyPreferenceProvider() {
        return null;
    }

    public BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider() {
        return null;
    }

    public DictionaryPreferenceProvider getDictionaryPreferenceProvider() {
        return null;
    }

    public ProxyPreferenceProvider getProxyPreferenceProvider() {
        return null;
    }

    public ReportPreferenceProvider getReportPreferenceProvider() {
        return null;
    }

    public SOARegistryPreferenceProvider getSOARegistryPreferenceProvider() {
        return null;
    }

    public ScanningPreferenceProvider getScanningPreferenceProvider() {
        return null;
    }

    public SchemaPreferenceProvider getSchemaPreferenceProvider() {
        return null;
    }

    public SecurityPreferenceProvider getSecurityPreferenceProvider() {
        return null;
    }

    public ShowDialogPreferenceProvider getShowDialogPreferenceProvider() {
        return null;
    }

    /** No class path is added: classes load through the library's own class loader. */
    public SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
        // A new anonymous object on each call; it only names the class loader that loaded this
        // provider.
        return new SystemPropertiesPreferenceProvider() {
            public ClassLoader getClassLoader() {
                return DefaultPreferenceProvider.class.getClassLoader();
            }
        };
    }

    /** The defaults are always in effect. */
    public void apply() {
    }
}
