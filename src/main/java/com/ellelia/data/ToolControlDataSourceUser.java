package com.ellelia.data;

import java.util.Vector;

import com.ellelia.util.Branch;

/** A tool's control that reads one data source, found as an ancestor by the value controls inside it. */
public interface ToolControlDataSourceUser extends Branch {

    /** The data source chosen, or null. */
    DataSource getDataSource();

    /** The columns the values may name. */
    Vector getColumnNames();
}
