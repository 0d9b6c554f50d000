package com.ellelia.data;

/** One row of a data source, read by column name. */
public class DataRow {

    /** What stands between a source's name and its row number in a position's text, as in "users (row 3)". */
    public static final String ROWSTRING = " (row ";

    private DataSource source;
    private int row;

    public DataRow(DataSource source, int row) {
        this.source = source;
        this.row = row;
    }

    public DataSource getDataSource() {
        return source;
    }

    public int getRow() {
        return row;
    }

    public String getValue(String column) throws DataSourceException {
        return source.getValue(row, column);
    }

    public String toString() {
        return source.getName() + ROWSTRING + (row + 1) + ")";
    }
}
