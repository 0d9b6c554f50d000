package com.ellelia.data;

/** Told when a data source is renamed. */
public interface DataSourceNameChangeListener {

    void dataSourceNameChanged(String oldName, String newName);
}
