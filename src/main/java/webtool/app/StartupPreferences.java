/*
 * Exposes the default-Tomcat-on flag of the misc preferences through StartupPreferenceProvider,
 * reading and writing the WebtoolPreferences given at construction on every call.
 */
package webtool.app;

import com.ellelia.preferences.StartupPreferenceProvider;

public class StartupPreferences implements StartupPreferenceProvider {
    private WebtoolPreferences prefs;

    StartupPreferences(WebtoolPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean getDefaultTomcatOn() {
        return prefs.getMiscPreferences().getDefaultTomcatOn();
    }

    public void setDefaultTomcatOn(boolean value) {
        prefs.getMiscPreferences().setDefaultTomcatOn(value);
    }
}
