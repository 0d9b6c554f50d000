package com.ellelia.data;

/** A cell of a data source: row and column, both from 0. */
public class DataSourceIndex {

    private int row;
    private int column;

    public DataSourceIndex(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
