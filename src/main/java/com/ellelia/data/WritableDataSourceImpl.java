package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import java.io.IOException;

import java.util.Vector;

/** A table that tests fill while they run: values written to a column go to the first row that lacks one. */
public class WritableDataSourceImpl extends TableDataSourceImpl {

    public WritableDataSourceImpl() {
        super();
    }

    public String getType() {
        return DataSourceTypeConstants.WRITABLE;
    }

    public boolean isWritable() {
        return true;
    }

    /** Writes the value into the column, adding the column and a row as needed. */
    public synchronized void writeValue(String column, String value) {
        Data data = getTable();
        Vector columns = data.getColumnNames();
        int col = columns.indexOf(column);
        if (col < 0) {
            columns.addElement(column);
            col = columns.size() - 1;
        }
        for (int row = 0; row < data.getRowCount(); row++) {
            if (data.getValue(row, col).length() == 0) {
                data.setValue(row, col, value);
                return;
            }
        }
        String[] values = new String[columns.size()];
        values[col] = value;
        data.addRow(values);
    }

    /** Empties the rows, keeping the columns. */
    public synchronized void resetData() {
        setTable(new Data(getTable().getColumnNames()));
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        super.writeExternal(out);
    }

    protected void readExternal(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }
}
