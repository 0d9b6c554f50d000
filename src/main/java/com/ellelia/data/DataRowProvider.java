package com.ellelia.data;

/** Gives the current row of a named data source. */
public interface DataRowProvider {

    DataRow getDataRow(String sourceName) throws DataSourceException;
}
