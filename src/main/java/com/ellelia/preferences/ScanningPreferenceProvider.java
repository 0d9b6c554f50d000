/*
 * Declares site-scanning settings: agent name, script extensions, FTP logging, JavaScript loading
 * and event simulation, and a script item limit. The agent name, JavaScript loading and limit are
 * writable.
 */
package com.ellelia.preferences;

/** The preferences of site scanning. */
public interface ScanningPreferenceProvider {

    String getAgentName();

    void setAgentName(String name);

    String[] getScriptExtensions();

    boolean getDebugFTP();

    boolean getFlagNoScriptItemsLimit();

    boolean getLoadJavaScript();

    void setLoadJavaScript(boolean b);

    boolean getOneFTPLog();

    int getSimulateJavaScriptEvents();

    int getTotalScriptItemsLimit();

    void setTotalScriptItemsLimit(int limit);
}
