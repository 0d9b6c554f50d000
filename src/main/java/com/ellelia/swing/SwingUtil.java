package com.ellelia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import com.ellelia.util.AppLogger;

/** Helpers for Swing: the event thread, grid bag layouts, menus, combo boxes and table columns. */
public class SwingUtil {
    private static final String NL_NOT_SWING_THREAD = "Not on the Swing thread";
    private static final String NL_ON_SWING_THREAD = "On the Swing thread";
    private static final int COLUMN_MARGIN = 8;

    private SwingUtil() {
    }

    public static boolean isEventDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    /** Runs the job now on the Swing thread, or later from any other thread. */
    public static void invokeSoonest(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Runs the job on the Swing thread and waits for it; on that thread it runs at once. */
    public static void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    public static void assertSwingThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            AppLogger.firewall(NL_NOT_SWING_THREAD);
        }
    }

    public static void assertNotSwingThread() {
        if (SwingUtilities.isEventDispatchThread()) {
            AppLogger.firewall(NL_ON_SWING_THREAD);
        }
    }

    /** Adds the component to the grid bag at row and column, spanning width and height. */
    public static void addComponent(Container container, Component component, GridBagLayout layout,
            GridBagConstraints c, int row, int column, int width, int height) {
        c.gridy = row;
        c.gridx = column;
        c.gridwidth = width;
        c.gridheight = height;
        layout.setConstraints(component, c);
        container.add(component);
    }

    /** Adds a separator unless the container is empty or already ends with one. */
    public static void addSeparator(Container container) {
        Container items = container instanceof JMenu ? ((JMenu)container).getPopupMenu() : container;
        int n = items.getComponentCount();
        if (n == 0 || items.getComponent(n - 1) instanceof JSeparator
                || items.getComponent(n - 1) instanceof JPopupMenu.Separator) {
            return;
        }
        if (container instanceof JPopupMenu) {
            ((JPopupMenu)container).addSeparator();
        } else if (container instanceof JMenu) {
            ((JMenu)container).addSeparator();
        } else {
            container.add(new JSeparator());
        }
    }

    public static void addSeparator(JPopupMenu menu) {
        addSeparator((Container)menu);
    }

    /** Adds the item to a menu or popup menu. */
    public static void add(MenuElement menu, JMenuItem item) {
        if (menu instanceof JMenu) {
            ((JMenu)menu).add(item);
        } else if (menu instanceof JPopupMenu) {
            ((JPopupMenu)menu).add(item);
        } else if (menu instanceof JComponent) {
            ((JComponent)menu).add(item);
        }
    }

    /** Selects the item of the box equal to the value, adding the value where none is. */
    public static void setComboBoxValue(Object value, JComboBox box) {
        for (int i = 0; i < box.getItemCount(); i++) {
            Object item = box.getItemAt(i);
            if (item == value || (item != null && item.equals(value))) {
                box.setSelectedIndex(i);
                return;
            }
        }
        if (value != null) {
            box.addItem(value);
            box.setSelectedItem(value);
        }
    }

    /** Sizes every column to its widest cell. */
    public static void fitColumns(JTable table) {
        fitColumns(table, 0, table.getRowCount() - 1, 0, false);
    }

    /**
     * Widens the columns to fit the cells of the rows first to last; with lastWide, the last
     * column takes what room is left. Returns the widest cell of the last column seen so far.
     */
    public static int fitColumns(JTable table, int first, int last, int longest, boolean lastWide) {
        int columns = table.getColumnCount();
        for (int col = 0; col < columns; col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int width = headerWidth(table, column, col);
            for (int row = Math.max(first, 0); row <= last && row < table.getRowCount(); row++) {
                TableCellRenderer r = table.getCellRenderer(row, col);
                Component c = table.prepareRenderer(r, row, col);
                width = Math.max(width, c.getPreferredSize().width + COLUMN_MARGIN);
            }
            if (col == columns - 1) {
                longest = Math.max(longest, width);
                width = longest;
            }
            if (width > column.getPreferredWidth() || col == columns - 1) {
                column.setPreferredWidth(width);
            }
        }
        if (lastWide) {
            fillColumnRight(table);
        }
        return longest;
    }

    private static int headerWidth(JTable table, TableColumn column, int col) {
        TableCellRenderer r = column.getHeaderRenderer();
        if (r == null && table.getTableHeader() != null) {
            r = table.getTableHeader().getDefaultRenderer();
        }
        if (r == null) {
            return 0;
        }
        Component c = r.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
        return c.getPreferredSize().width + COLUMN_MARGIN;
    }

    /** The width that shows the header and every cell of the column whole. */
    public static int getOptimalWidth(JTable table, int col) {
        int width = headerWidth(table, table.getColumnModel().getColumn(col), col);
        for (int row = 0; row < table.getRowCount(); row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            width = Math.max(width, c.getPreferredSize().width + COLUMN_MARGIN);
        }
        return width;
    }

    /** Lets the last column fill the room that the others leave. */
    public static void fillColumnRight(JTable table) {
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
}
