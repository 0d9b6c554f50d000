package com.ellelia.data;

import java.util.Vector;

import com.ellelia.util.Branch;

/** A tool that makes columns of values while a test runs, which later tests read like data source columns. */
public interface VirtualDataSourceCreator extends Branch {

    Vector<String> getColumnNames(VirtualDataSourceColumnFilter filter);

    Vector<String> getColumnNamesExcludingDataSource(VirtualDataSourceColumnFilter filter);

    boolean isActive();
}
