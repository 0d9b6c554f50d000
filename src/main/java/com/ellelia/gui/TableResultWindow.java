/*
 * Shows a table model in a JTable inside a scroll pane that the caller gives, and renders the same
 * model as tab-separated text for getText and write. Model and table may be set in either order,
 * since each setter joins the new one to the other if that one is present. Presses and
 * popup-trigger releases on the table go to one handler, which opens the popup menu or calls the
 * click hooks.
 */
package com.ellelia.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** A result window that shows a table; its text is the rows, cells split by tabs. */
public class TableResultWindow extends ResultWindow {
    protected JScrollPane scrollPane;
    protected JTable table;
    protected AbstractTableModel tableModel;

    public TableResultWindow(String title, JScrollPane scrollPane) {
        super(title);
        this.scrollPane = scrollPane;
    }

    public void setTableModel(AbstractTableModel model) {
        tableModel = model;
        if (table != null) {
            table.setModel(model);
        }
    }

    /**
     * Expects a non-null table: it becomes the scroll pane's view and gets its own mouse listener.
     */
    public void setTable(JTable table) {
        this.table = table;
        if (tableModel != null && table.getModel() != tableModel) {
            table.setModel(tableModel);
        }
        scrollPane.setViewportView(table);
        // Releases reach handle only as popup triggers, because platforms differ in whether the
        // press or the release opens the menu.
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    handle(e);
                }
            }
        });
    }

    private void handle(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu(e);
            if (menu != null) {
                PopupUtil.show(menu, table, e.getX(), e.getY());
            }
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // A press with a click count of 2 or more activates, so a double click first calls
            // doSingleClick on its first press and then doActivate on its second.
            if (e.getClickCount() >= 2) {
                doActivate(e);
            } else {
                doSingleClick(e);
            }
        }
    }

    /** Called on a double click; a table window has no action of its own. */
    public void doActivate(MouseEvent e) {
    }

    /** Called on a single click; a table window has no action of its own. */
    public void doSingleClick(MouseEvent e) {
    }

    /** The help page for the selection, or null for the general help. */
    protected String getHelp() {
        return null;
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public String getText() {
        if (tableModel == null) {
            return "";
        }
        // Column names form the first line, then one line per row with null cells left empty;
        // columns A and B with one row (1, null) give "A\tB\n1\t\n".
        StringBuffer buf = new StringBuffer();
        int cols = tableModel.getColumnCount();
        for (int c = 0; c < cols; c++) {
            if (c > 0) {
                buf.append('\t');
            }
            buf.append(tableModel.getColumnName(c));
        }
        buf.append('\n');
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            for (int c = 0; c < cols; c++) {
                if (c > 0) {
                    buf.append('\t');
                }
                Object v = tableModel.getValueAt(r, c);
                buf.append(v == null ? "" : v.toString());
            }
            buf.append('\n');
        }
        return buf.toString();
    }

    public void write(Writer out) throws IOException {
        out.write(getText());
    }
}
