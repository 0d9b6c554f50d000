package com.ellelia.file;

import java.util.Iterator;

/** Gives the file chooser filters for the files it reads. */
public interface FileFiltersProvider {

    Iterator getFileFilters();
}
