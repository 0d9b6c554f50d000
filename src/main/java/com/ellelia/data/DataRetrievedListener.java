package com.ellelia.data;

/** Told of each value read from a data source column. */
public interface DataRetrievedListener {

    void dataRetrieved(String columnName, String value);
}
