/*
 * A view of one column of a Data object by index; the name and values are read from the Data on
 * each call, so they follow later changes.
 */
package com.ellelia.data;

/** One column of a data source's data. */
public class DataColumn {

    private Data data;
    private int index;

    DataColumn(Data data, int index) {
        this.data = data;
        this.index = index;
    }

    public String getName() {
        return (String)data.getColumnNames().elementAt(index);
    }

    public String getValue(int row) {
        return data.getValue(row, index);
    }
}
