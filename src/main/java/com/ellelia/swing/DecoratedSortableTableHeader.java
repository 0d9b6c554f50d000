package com.ellelia.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns sort the table when clicked, a second click reversing the order;
 * the sorted column shows an arrow.
 */
public abstract class DecoratedSortableTableHeader extends JTableHeader {
    private static final String NL_UP = " \u25b2";
    private static final String NL_DOWN = " \u25bc";

    protected boolean reversed;
    private int selectedColumn = -1;

    public DecoratedSortableTableHeader(TableColumnModel model) {
        super(model);
        init();
    }

    protected void init() {
        final TableCellRenderer plain = getDefaultRenderer();
        setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean sel,
                    boolean focus, int row, int col) {
                Component c = plain.getTableCellRendererComponent(t, value, sel, focus, row, col);
                if (c instanceof JLabel && col == selectedColumn) {
                    ((JLabel)c).setText(String.valueOf(value) + (reversed ? NL_DOWN : NL_UP));
                }
                return c;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                doMouseClicked(e);
            }
        });
    }

    /** Sorts by the clicked column, reversing the order where it is sorted by it already. */
    public void doMouseClicked(MouseEvent e) {
        int col = columnAtPoint(e.getPoint());
        if (col < 0) {
            return;
        }
        reversed = col == selectedColumn && !reversed;
        sortBy(col);
    }

    /** Sorts the table by the column. */
    protected abstract void sortBy(int col);

    public int getSelectedColumn() {
        return selectedColumn;
    }

    public void setSelectedColumn(int col) {
        selectedColumn = col;
        repaint();
    }
}
