package com.ellelia.data;

/** Holds values that tools extract during a run, read like data source columns. */
public interface VirtualValuesProvider {

    String getVirtualValue(String columnName);

    void addVirtualValue(String columnName, String value);
}
