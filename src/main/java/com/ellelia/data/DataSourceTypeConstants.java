/*
 * Holds the type names that data source kinds report from getType and that the factory compares
 * with equals.
 */
package com.ellelia.data;

/** The names of the kinds of data source. */
public class DataSourceTypeConstants {

    public static final String TABLE = "Table";
    public static final String CSV = "CSV";
    public static final String EXCEL = "Excel";
    public static final String DB = "Database";
    public static final String FILE = "File";
    public static final String AGGREGATE = "Aggregate";
    public static final String SECURITY = "Security";
    public static final String WRITABLE = "Writable";

    private DataSourceTypeConstants() {
    }
}
