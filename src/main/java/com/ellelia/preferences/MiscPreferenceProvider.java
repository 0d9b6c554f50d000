/*
 * Declares miscellaneous settings the library reads, a few of them writable through paired
 * setters, covering test locations, backups, traffic recording, analysis, URL encoding, loading
 * depth, file size and character encoding.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

/** The miscellaneous preferences. */
public interface MiscPreferenceProvider {

    RelativeLocation getJsTestLocation();

    boolean getDefaultFileBackup();

    boolean getRecordAllTraffic();

    boolean getReportDuplicateErrors();

    boolean getRunStaticAnalysis();

    void setRunStaticAnalysis(boolean b);

    boolean useSendURLAsUTF8();

    void setSendURLAsUTF8(boolean utf8);

    int getLoadingDepth();

    void setLoadingDepth(int depth);

    int getMaxFileSize();

    int getTestFileFormat();

    void setShowToolDescriptions(boolean b);

    /** Whether the default encoding is used rather than getCharacterEncoding. */
    boolean useDefaultEncoding();

    /**
     * Read only when useDefaultEncoding answers false; if it is null, PreferencesDependentUtil
     * falls back to the system encoding or ISO-8859-1.
     */
    String getCharacterEncoding();
}
