package com.ellelia.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders numbers in a table cell, right-aligned, leaving the cell blank for 0 or none. */
public class NumberCellRenderer extends DefaultTableCellRenderer {
    public NumberCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected void setValue(Object value) {
        if (value instanceof Number && ((Number)value).doubleValue() == 0) {
            value = null;
        }
        super.setValue(value);
    }
}
