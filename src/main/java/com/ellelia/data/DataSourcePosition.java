package com.ellelia.data;

/** The current row of a data source in a run; a source without rows still runs once with no row. */
public class DataSourcePosition {

    private DataSource source;
    private int row = 0;
    private boolean locked = false;

    public DataSourcePosition(DataSource source) {
        this.source = source;
    }

    public DataSource getDataSource() {
        return source;
    }

    public String getName() {
        return source.getName();
    }

    public int getRowIndex() {
        return row;
    }

    public void setRowIndex(int row) {
        this.row = row;
    }

    public void reset() {
        row = 0;
    }

    /** Moves to the next row; false, staying put, at the last one. */
    public boolean advance() throws DataSourceException {
        if (row + 1 >= source.getRowCount()) {
            return false;
        }
        row++;
        return true;
    }

    public DataRow getRow() throws DataSourceException {
        if (row >= source.getRowCount()) {
            throw new DataSourceException(getName(), DataConstants.get("no.rows.compound", getName()), DataSourceException.END_OF_DATA, null);
        }
        return new DataRow(source, row);
    }

    /** The current row for a JUnit run. */
    public DataRow getRowJUnit() throws DataSourceException {
        return getRow();
    }

    public String getValue(String column) throws DataSourceException {
        return getRow().getValue(column);
    }

    /** Takes the next row no other virtual user of a load test has taken; with wrap, after the last comes the first. */
    public void setToNewPosition(boolean wrap) throws DataSourceException {
        row = source.takeSharedRow(wrap);
        locked = true;
    }

    public boolean isLocked() {
        return locked;
    }

    public void unlock() {
        locked = false;
    }

    public String toString() {
        return getName() + DataRow.ROWSTRING + (row + 1) + ")";
    }
}
