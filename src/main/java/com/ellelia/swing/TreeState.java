/*
 * Holds the expanded row numbers and the selected row of a tree, and stores them in version 1 of a
 * format. In that format the version byte comes first, then the count of expanded rows, each row
 * as an int, and then the selected row, all between startClass and endClass. readFrom must read
 * the fields in the same order that writeOn writes them.
 */
package com.ellelia.swing;

import java.io.IOException;
import java.util.Vector;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** The saved state of a tree in a file: the rows that were expanded and the row selected. */
public class TreeState {
    private Vector expandedRows = new Vector();
    /**
     * Stays -1 until setSelectedRow or readFrom sets it.
     */
    private int selectedRow = -1;

    /**
     * Gives out the live vector. Callers must add Integer elements, since writeOn casts each
     * element to Integer.
     */
    public Vector getExpandedRows() {
        return expandedRows;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int row) {
        selectedRow = row;
    }

    public static TreeState readFrom(SerializationInput in) throws IOException {
        TreeState state = new TreeState();
        in.startClass();
        int version = in.readByteVersion();
        // Only version 1 is read; any other version byte throws UnsupportedVersion.
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        int size = in.readInt("expandedSize");
        for (int i = 0; i < size; i++) {
            state.expandedRows.addElement(new Integer(in.readInt("expanded")));
        }
        state.selectedRow = in.readInt("selected");
        in.endClass();
        return state;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(1);
        // The count goes before the rows so that readFrom knows how many ints to read.
        out.writeInt(expandedRows.size(), "expandedSize");
        for (int i = 0; i < expandedRows.size(); i++) {
            out.writeInt(((Integer)expandedRows.elementAt(i)).intValue(), "expanded");
        }
        out.writeInt(selectedRow, "selected");
        out.endClass();
    }
}
