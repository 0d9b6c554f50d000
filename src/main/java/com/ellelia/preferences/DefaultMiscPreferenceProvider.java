/*
 * Gives the miscellaneous preferences fixed values. Most getters return constants. Static
 * analysis, sending URLs as UTF-8 and the loading depth live in fields, and only these have
 * setters that change what the getters return.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

/** The miscellaneous preferences as they are before the user changes them. */
public class DefaultMiscPreferenceProvider implements MiscPreferenceProvider {

    private boolean runStaticAnalysis = true;
    private boolean sendURLAsUTF8 = false;
    /**
     * Starts at -1 until setLoadingDepth replaces it.
     */
    private int loadingDepth = -1;

    public RelativeLocation getJsTestLocation() {
        return null;
    }

    public boolean getDefaultFileBackup() {
        return false;
    }

    public boolean getRecordAllTraffic() {
        return true;
    }

    public boolean getReportDuplicateErrors() {
        return false;
    }

    public boolean getRunStaticAnalysis() {
        return runStaticAnalysis;
    }

    public void setRunStaticAnalysis(boolean b) {
        runStaticAnalysis = b;
    }

    public boolean useSendURLAsUTF8() {
        return sendURLAsUTF8;
    }

    public void setSendURLAsUTF8(boolean utf8) {
        sendURLAsUTF8 = utf8;
    }

    public int getLoadingDepth() {
        return loadingDepth;
    }

    public void setLoadingDepth(int depth) {
        loadingDepth = depth;
    }

    /** In megabytes. */
    public int getMaxFileSize() {
        return 20;
    }

    public int getTestFileFormat() {
        return 0;
    }

    /**
     * Does nothing, as no field here keeps this setting.
     */
    public void setShowToolDescriptions(boolean b) {
    }

    public boolean useDefaultEncoding() {
        return true;
    }

    public String getCharacterEncoding() {
        // Null fits useDefaultEncoding answering true: these defaults name no encoding of their
        // own.
        return null;
    }
}
