package com.ellelia.swing;

import javax.swing.table.DefaultTableModel;

/** A table model whose cells the user cannot edit; the program still sets them. */
public class UneditableTableModel extends DefaultTableModel {
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
