/*
 * Maps a type name to a fresh implementation, wraps it in a data source named after the type, and
 * hangs it under the given branch.
 */
package com.ellelia.data;

import com.ellelia.util.Branch;

/** Makes an empty data source of a kind named by DataSourceTypeConstants, owned by the given branch. */
public class DataSourceFactory {

    private DataSourceFactory() {
    }

    public static DataSource create(String type, Branch parent) {
        DataSourceImpl impl;
        if (DataSourceTypeConstants.CSV.equals(type)) {
            impl = new CSVDataSourceImpl();
        } else if (DataSourceTypeConstants.EXCEL.equals(type)) {
            impl = new ExcelDataSourceImpl();
        } else if (DataSourceTypeConstants.DB.equals(type)) {
            impl = new JDBCDataSourceImpl();
        } else if (DataSourceTypeConstants.AGGREGATE.equals(type)) {
            impl = new AggregateDataSourceImpl();
        } else if (DataSourceTypeConstants.WRITABLE.equals(type)) {
            impl = new WritableDataSourceImpl();
        } else {
            // Any other name, including TABLE, FILE, SECURITY or null, gets an editable table.
            impl = new TableDataSourceImpl();
        }
        // The default name is the compound text with the type filled in.
        DataSource source = new DataSource(DataConstants.get("new.data.source.compound", type), impl);
        source.setParentBranch(parent);
        return source;
    }
}
