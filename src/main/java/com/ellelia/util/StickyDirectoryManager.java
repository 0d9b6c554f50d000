package com.ellelia.util;

/** Remembers the folder last used in a file chooser. */
public interface StickyDirectoryManager {

    String getStickyDirectory();

    void setStickyDirectory(String dir);
}
