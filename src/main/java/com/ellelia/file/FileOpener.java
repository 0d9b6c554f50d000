package com.ellelia.file;

import java.util.Vector;

import com.ellelia.util.BaseLocation;

/** A feature that can open files of some kinds. */
public interface FileOpener {

    /** True when the file's saved class name (or type) is one this opener opens. */
    boolean matchesFile(String type);

    boolean matchesFile(BaseLocation file);

    /** Opens the file and returns what it opened, or null. */
    Object openFile(BaseLocation file);

    /** The ExtensionFileFilters for the files this opener opens. */
    Vector getFileFilters();
}
