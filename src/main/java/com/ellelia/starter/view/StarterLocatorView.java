package com.ellelia.starter.view;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.ellelia.starter.Starter;
import com.ellelia.starter.StarterLocator;

/** A table of the starters a locator knows, with their host, port and whether they answer. */
public class StarterLocatorView extends JPanel {

    private static final String NL_HOST = "Host";
    private static final String NL_PORT = "Port";
    private static final String NL_AVAILABLE = "Available";

    protected final StarterLocator locator;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {NL_HOST, NL_PORT, NL_AVAILABLE}, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);
    private Vector<Starter> starters = new Vector<Starter>();

    public StarterLocatorView(StarterLocator locator) {
        super(new BorderLayout());
        this.locator = locator;
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Takes the list of starters from the locator again. */
    public void reloadStartersTable() {
        starters = locator.getStarters();
    }

    /** Shows the current state of the starters in the table. */
    public void updateStartersTable() {
        model.setRowCount(0);
        for (int i = 0; i < starters.size(); i++) {
            Starter s = starters.elementAt(i);
            model.addRow(new Object[] {s.getHost(), new Integer(s.getPort()), Boolean.valueOf(s.isAvailable())});
        }
    }

    public void lock() {
        table.setEnabled(false);
    }

    public void unlock() {
        table.setEnabled(true);
    }
}
