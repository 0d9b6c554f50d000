/*
 * Identifies a value by data source name and column name so it can serve as a hash key. Two keys
 * are equal when both names are equal, with nulls equal only to nulls, and the hash is built from
 * the same two names.
 */
package com.ellelia.data;

/** Names a value read during a run: the data source and the column. */
public class DataRetrievedKey {

    private String dataSourceName;
    private String columnName;

    public DataRetrievedKey(String dataSourceName, String columnName) {
        this.dataSourceName = dataSourceName;
        this.columnName = columnName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DataRetrievedKey)) {
            return false;
        }
        DataRetrievedKey k = (DataRetrievedKey)o;
        return equal(dataSourceName, k.dataSourceName) && equal(columnName, k.columnName);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // A null name counts as 0, so a key with both names null hashes to 0.
        return (dataSourceName == null ? 0 : dataSourceName.hashCode()) * 31 + (columnName == null ? 0 : columnName.hashCode());
    }

    public String toString() {
        // A null name prints as "null".
        return dataSourceName + ":" + columnName;
    }
}
