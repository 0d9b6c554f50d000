package com.ellelia.data;

/** Told when the data source of a tool control changed, so column choices can follow. */
public interface DataSourceChangedListener {

    void updateColumnNames(ToolControlDataSourceUser user);
}
