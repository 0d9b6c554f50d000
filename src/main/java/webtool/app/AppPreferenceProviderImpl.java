/*
 * Exposes one WebtoolPreferences object through the PreferenceProvider and
 * URLEncodingPreferenceProvider interfaces by forwarding requests to that object or to one of its
 * nested preference groups. The preferences are captured once at construction, either passed in or
 * taken from WebtoolApp.getWebtoolAppPreferences(), and the getters read from that same object.
 * Several providers come from the miscellaneous group, and two methods read the SOAP RPC tool
 * options, so a change in those groups shows up through more than one method.
 */
package webtool.app;

import com.ellelia.net.URLEncodingPreferenceProvider;
import com.ellelia.preferences.BeautifyPreferenceProvider;
import com.ellelia.preferences.BrowserTestingPreferenceProvider;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.preferences.JDBCDriversPreferenceProvider;
import com.ellelia.preferences.MIMEPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.preferences.PreferenceProvider;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.preferences.ProxyPreferenceProvider;
import com.ellelia.preferences.ReportPreferenceProvider;
import com.ellelia.preferences.SOAPClientPreferenceProvider;
import com.ellelia.preferences.SOARegistryPreferenceProvider;
import com.ellelia.preferences.ScanningPreferenceProvider;
import com.ellelia.preferences.SchemaHistoryPreferenceProvider;
import com.ellelia.preferences.SchemaPreferenceProvider;
import com.ellelia.preferences.ScriptingPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;
import com.ellelia.preferences.ShowDialogPreferenceProvider;
import com.ellelia.preferences.StartupPreferenceProvider;
import com.ellelia.preferences.SystemPropertiesPreferenceProvider;
import com.ellelia.preferences.TCMPreferenceProvider;
import com.ellelia.preferences.UDDIPreferenceProvider;
import com.ellelia.preferences.UpdatesPreferenceProvider;
import com.ellelia.preferences.WebLocalePreferenceProvider;
import com.ellelia.preferences.WsdlPreferenceProvider;
import com.ellelia.preferences.XMLPreferenceProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.DefaultCustomObjectOwner;

public class AppPreferenceProviderImpl implements PreferenceProvider, URLEncodingPreferenceProvider {

    /**
     * Held for the provider's lifetime; nearly every method dereferences it, so it must be
     * non-null for those calls to work.
     */
    private WebtoolPreferences prefs;

    public AppPreferenceProviderImpl() {
        // The no-argument form reads the application's preferences at construction time, so they
        // must already be set up when this provider is created.
        this(WebtoolApp.getWebtoolAppPreferences());
    }

    public AppPreferenceProviderImpl(WebtoolPreferences prefs) {
        this.prefs = prefs;
    }

    public long getDefaultTimeout() {
        // The default timeout is the timeout of the SOAP RPC tool options, the same options object
        // that getSOAPClientPreferenceProvider returns.
        return prefs.getSOAPRPCToolOptions().getTimeout();
    }

    public String getSMTPHost() {
        return prefs.getSMTPHost();
    }
    public BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider() {
        return prefs.getBrowserTestingPreferences();
    }

    public SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
        return prefs.getSystemProperties();
    }

    public TCMPreferenceProvider getTCMPreferenceProvider() {
        return prefs.getTCMPreferences();
    }

    public ScriptingPreferenceProvider getScriptingPreferenceProvider() {
        return prefs.getScriptingPreferences();
    }

    public XMLPreferenceProvider getXMLPreferenceProvider() {
        // The XML, beautify and show-dialog providers are sub-groups of the miscellaneous
        // preferences that getMiscPreferenceProvider returns.
        return prefs.getMiscPreferences().getXMLPreferences();
    }

    public BeautifyPreferenceProvider getBeautifyPreferenceProvider() {
        return prefs.getMiscPreferences().getBeautifyPreferences();
    }

    public ShowDialogPreferenceProvider getShowDialogPreferenceProvider() {
        return prefs.getMiscPreferences().getShowDialogPreferences();
    }

    public MiscPreferenceProvider getMiscPreferenceProvider() {
        return prefs.getMiscPreferences();
    }

    public ScanningPreferenceProvider getScanningPreferenceProvider() {
        return prefs.getScanningPreferences();
    }

    public SecurityPreferenceProvider getSecurityPreferenceProvider() {
        return prefs.getSecurityPreferences();
    }

    public StartupPreferenceProvider getStartupPreferenceProvider() {
        return prefs.getStartupPreferences();
    }

    public WsdlPreferenceProvider getWsdlPreferenceProvider() {
        return prefs.getWsdlPreferences();
    }

    /**
       When this is true, URLs are encoded into UTF-8 format before
       sending them.
     */
    public boolean getSendURLAsUTF8() {
        // Read through the miscellaneous preferences on every call instead of being cached here.
        return prefs.getMiscPreferences().useSendURLAsUTF8();
    }

    public void setSendURLAsUTF8(boolean val) {
    }

    public String getFallBackEncoding(boolean useSystemEncoding) {
        // Unlike the other methods, the fallback encoding comes from PreferencesDependentUtil
        // rather than the held preferences, with the flag passed through unchanged.
        return PreferencesDependentUtil.getPreferencesEncoding(useSystemEncoding);
    }

    public void setFallBackEncoding(String encoding) {
    }

    /**
       Returns the Base Location.
     */
    public BaseLocation getBaseLocation() {
        return prefs.getBaseLocation();
    }

    public SchemaHistoryPreferenceProvider getSchemaHistoryPreferenceProvider() {
        return prefs.getSchemaHistoryPreferences();
    }

    public SchemaPreferenceProvider getSchemaPreferenceProvider() {
        return prefs.getSchemaPreferences();
    }

    public SOAPClientPreferenceProvider getSOAPClientPreferenceProvider() {
        return prefs.getSOAPRPCToolOptions();
    }

    public DefaultCustomObjectOwner getDefaultCustomObjectOwner() {
        // The preferences object itself serves as the custom-object owner.
        return prefs;
    }

    public UDDIPreferenceProvider getUDDIPreferenceProvider() {
        return prefs.getUDDIPreferences();
    }

    public UpdatesPreferenceProvider getUpdatesPreferenceProvider() {
        return prefs.getUpdatesPreferences();
    }

    public ProxyPreferenceProvider getProxyPreferenceProvider() {
        return prefs.getProxyPrefs();
    }

    public DictionaryPreferenceProvider getDictionaryPreferenceProvider() {
        return prefs.getDictionaryPreferenceProvider();
    }

    public WebLocalePreferenceProvider getWebLocalePreferenceProvider() {
        // Read from the localeManager field directly rather than through a getter.
        return prefs.localeManager;
    }

    public MIMEPreferenceProvider getMIMEPreferenceProvider() {
        return prefs.getMIMEPreferenceProvider();
    }

    public SOARegistryPreferenceProvider getSOARegistryPreferenceProvider() {
        return prefs.getRegistryPreferences();
    }

    public ReportPreferenceProvider getReportPreferenceProvider() {
        return prefs.getReportPreferences();
    }

    public JDBCDriversPreferenceProvider getJDBCDriversPreferenceProvider() {
        return prefs.getJDBCDriversPreferences();
    }

    public void apply() {
        prefs.apply();
    }
}
