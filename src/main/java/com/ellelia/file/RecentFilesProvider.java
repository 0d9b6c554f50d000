package com.ellelia.file;

import java.util.Vector;

/** Keeps a list of recently opened files of one kind for the File menu. */
public interface RecentFilesProvider {

    /** The name of the kind of file, in the plural when asked. */
    String getRecentCategory(boolean plural);

    /** The BaseLocations, most recent first. */
    Vector getRecentFiles();

    /** True when opening one of them needs the application lock. */
    boolean requiresLock();

    int getType();
}
