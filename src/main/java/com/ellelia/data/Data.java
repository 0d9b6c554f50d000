/*
 * Holds a table of string rows under a list of column names, each row an array indexed like the
 * column list. Reads treat a missing cell, past the end of its row or null, as the empty string,
 * and setValue grows a short row to the column count before writing. Both vectors are kept as
 * given rather than copied.
 */
package com.ellelia.data;

import java.util.Vector;

/** The rows of a data source, each a value per named column; a row shorter than the columns reads as empty. */
public class Data {

    private Vector columnNames;
    private Vector rows;

    public Data(Vector columnNames) {
        this(columnNames, new Vector());
    }

    public Data(Vector columnNames, Vector rows) {
        this.columnNames = columnNames;
        this.rows = rows;
    }

    public Vector getColumnNames() {
        return columnNames;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    public DataColumn getColumn(int index) {
        return new DataColumn(this, index);
    }

    public String getValue(int row, int column) {
        String[] values = (String[])rows.elementAt(row);
        // The column must not be negative and the row must exist; only a short row or a null cell
        // is read as "".
        return column < values.length && values[column] != null ? values[column] : "";
    }

    public void setValue(int row, int column, String value) {
        String[] values = (String[])rows.elementAt(row);
        // The row is replaced by one sized to the column count: writing column 3 of a 2-value row
        // in a 5-column table keeps the 2 values and leaves indexes 2 and 4 null.
        if (column >= values.length) {
            String[] longer = new String[columnNames.size()];
            System.arraycopy(values, 0, longer, 0, values.length);
            values = longer;
            rows.setElementAt(values, row);
        }
        values[column] = value;
    }

    public void addRow(String[] values) {
        rows.addElement(values);
    }

    /** A copy of the rows from first up to, not including, last. */
    public Data subData(int first, int last) {
        Vector part = new Vector();
        for (int i = first; i < last; i++) {
            // Each row array is cloned and the names vector is copied, so changing cells of the
            // part does not change this data.
            part.addElement(((String[])rows.elementAt(i)).clone());
        }
        return new Data(new Vector(columnNames), part);
    }
}
