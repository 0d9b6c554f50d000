/*
 * Keeps a table of rows in memory as a data source and stores it inside the project's own
 * serialized form. load hands back the held Data itself rather than reading from anywhere, and
 * setTable swaps it whole. writeExternal writes a version byte and then the table through
 * writeData; readExternal reads both back in that order, and readData rebuilds a Data from the
 * column names and one string list per row.
 */
package com.ellelia.data;

import java.io.IOException;
import java.util.Vector;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** Rows typed into the project itself and saved with it. */
public class TableDataSourceImpl extends DataSourceImpl {

    private static final int VERSION = 1;

    private Data data;

    public TableDataSourceImpl() {
        // Starts with no columns and no rows.
        this(new Data(new Vector()));
    }

    public TableDataSourceImpl(Data data) {
        this.data = data;
    }

    public String getType() {
        return DataSourceTypeConstants.TABLE;
    }

    public Data getTable() {
        return data;
    }

    public void setTable(Data data) {
        this.data = data;
    }

    public Data load(DataSource source) {
        return data;
    }

    protected String[] getConfiguration() {
        // Key and value pairs; a table of 3 columns and 10 rows gives columns, 3, rows, 10.
        return new String[] {"columns", Integer.toString(data.getColumnCount()), "rows", Integer.toString(data.getRowCount())};
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        writeData(out, data);
    }

    protected void readExternal(SerializationInput in) throws IOException {
        in.readByteVersion();
        data = readData(in);
    }

    static void writeData(SerializationOutput out, Data data) throws IOException {
        out.writeUTF(data.getColumnNames(), "columns");
        // The row count goes first so that readData's startList knows how many row items follow.
        out.startList("rows", data.getRowCount());
        for (int row = 0; row < data.getRowCount(); row++) {
            out.prepareForListItem();
            Vector values = new Vector();
            for (int col = 0; col < data.getColumnCount(); col++) {
                values.addElement(data.getValue(row, col));
            }
            out.writeUTF(values, "row");
        }
        out.endList();
    }

    static Data readData(SerializationInput in) throws IOException {
        Vector columns = new Vector();
        in.readUTF("columns", columns);
        Data data = new Data(columns);
        int rows = in.startList("rows");
        for (int i = 0; i < rows; i++) {
            in.prepareForListItem();
            Vector values = new Vector();
            in.readUTF("row", values);
            // Each stored row becomes one addRow, with as many values as were written for that
            // row.
            data.addRow((String[])values.toArray(new String[values.size()]));
        }
        in.endList();
        return data;
    }
}
