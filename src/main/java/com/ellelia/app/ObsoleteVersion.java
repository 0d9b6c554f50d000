package com.ellelia.app;

import java.io.IOException;

/** Thrown when a saved object is in a format that only older releases of the application read. */
public class ObsoleteVersion extends IOException {

    private static String oldVersion;

    public ObsoleteVersion(int version) {
        super(AppConstants.get("obsolete.version.compound", oldVersion == null ? "?" : oldVersion)
              + " (" + version + ")");
    }

    /** The last release of the application that reads obsolete formats. */
    public static void setOldVersion(String version) {
        oldVersion = version;
    }
}
