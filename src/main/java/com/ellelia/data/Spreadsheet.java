/*
 * Shows a Data table in an editable Swing grid and turns the grid back into Data. The constructor
 * copies every cell of the given Data into a DefaultTableModel, which from then on holds all the
 * state. addRow, addColumn, replace and replaceAll change only that model, and getData builds a
 * new Data from it, so the source Data is only read.
 */
package com.ellelia.data;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** An editable grid of a table data source's rows and columns. */
public class Spreadsheet extends JTable {

    private DefaultTableModel model;

    public Spreadsheet(Data data) {
        Vector rows = new Vector();
        for (int row = 0; row < data.getRowCount(); row++) {
            Vector values = new Vector();
            for (int col = 0; col < data.getColumnCount(); col++) {
                values.addElement(data.getValue(row, col));
            }
            rows.addElement(values);
        }
        // Wrapping the column names in a new Vector gives the model its own header list, so adding
        // a column to the grid does not add one to the source Data's list.
        model = new DefaultTableModel(rows, new Vector(data.getColumnNames()));
        setModel(model);
    }

    /** Adds an empty row at the end. */
    public void addRow() {
        // An empty Vector gives a row of null cells sized to the column count; getData turns those
        // cells into empty strings.
        model.addRow(new Vector());
    }

    public void addColumn(String name) {
        model.addColumn(name);
    }

    /** The rows as shown, including edits. */
    public Data getData() {
        // An open cell editor holds its typed text until editing stops; stopping it first puts
        // that text into the model, so the last edit is in the result.
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        Vector columns = new Vector();
        for (int col = 0; col < model.getColumnCount(); col++) {
            columns.addElement(model.getColumnName(col));
        }
        Data data = new Data(columns);
        for (int row = 0; row < model.getRowCount(); row++) {
            String[] values = new String[columns.size()];
            for (int col = 0; col < values.length; col++) {
                Object value = model.getValueAt(row, col);
                // Empty and added cells hold null, which is read as an empty string, so every row
                // gets one string per column.
                values[col] = value == null ? "" : value.toString();
            }
            data.addRow(values);
        }
        return data;
    }

    /** Replaces the text in the cell of the index. */
    public void replace(String from, String to, DataSourceIndex index) {
        // An index outside the grid, such as row 5 of a 3-row grid, is passed over without change.
        if (index != null && index.getRow() < model.getRowCount() && index.getColumn() < model.getColumnCount()) {
            Object value = model.getValueAt(index.getRow(), index.getColumn());
            if (value != null) {
                // Every occurrence within the one cell is replaced: with from "a" and to "b",
                // "banana" becomes "bbnbnb".
                model.setValueAt(value.toString().replace(from, to), index.getRow(), index.getColumn());
            }
        }
    }

    /** Replaces the text in every cell; with wholeMatch, only cells that hold exactly it. */
    public void replaceAll(String from, String to, DataSourceIndex index, boolean wholeMatch) {
        for (int row = 0; row < model.getRowCount(); row++) {
            for (int col = 0; col < model.getColumnCount(); col++) {
                Object value = model.getValueAt(row, col);
                if (value == null) {
                    continue;
                }
                String s = value.toString();
                // With wholeMatch, from "12" and to "13", a cell "12" becomes "13" and "120"
                // stays; without it, "120" becomes "130". Null cells are skipped.
                if (wholeMatch ? s.equals(from) : s.indexOf(from) >= 0) {
                    model.setValueAt(wholeMatch ? to : s.replace(from, to), row, col);
                }
            }
        }
    }
}
