package webtool.app;

import com.ellelia.preferences.UDDIPreferenceProvider;

/** The UDDI registry preferences of the application; they hold no setting of their own yet. */
public class UDDIPreferences implements UDDIPreferenceProvider {
}
