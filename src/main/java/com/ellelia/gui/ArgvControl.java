/*
 * Edits a vector of command-line words as rows of a one-column table, filled from the vector when
 * built. Add appends a blank row and Remove deletes the selected row. Neither touches the vector
 * until setValues copies the rows back into it, in place.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Edits a command line, the program and each argument in a row of its own. */
public class ArgvControl extends JPanel {
    private Vector argv;
    private DefaultTableModel model = new DefaultTableModel(new Object[] {GuiConstants.get("arguments")}, 0);
    private JTable table = new JTable(model);

    public ArgvControl(Vector argv) {
        super(new BorderLayout(4, 0));
        this.argv = argv;
        for (int i = 0; i < argv.size(); i++) {
            model.addRow(new Object[] {argv.elementAt(i)});
        }
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(300, 120));
        add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 4));
        JButton add = new JButton(GuiConstants.get("add"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                model.addRow(new Object[] {""});
            }
        });
        JButton remove = new JButton(GuiConstants.get("remove"));
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                // With no row selected getSelectedRow returns -1 and nothing is removed; with
                // several selected, only the first goes.
                if (row >= 0) {
                    model.removeRow(row);
                }
            }
        });
        buttons.add(add);
        buttons.add(remove);
        JPanel east = new JPanel(new BorderLayout());
        // At NORTH the buttons keep their preferred height instead of stretching down the whole
        // side.
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
    }

    /** Takes the rows over into the command line, blank rows left out. */
    public void setValues() {
        // Ends an edit in progress so the text typed into a cell reaches the model before it is
        // read; without this the last edit would be lost.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // The caller's vector is cleared and refilled. Rows of only whitespace count as blank, and
        // kept rows are stored untrimmed: rows "ls", "   " and " -l" give ["ls", " -l"].
        argv.removeAllElements();
        for (int i = 0; i < model.getRowCount(); i++) {
            Object v = model.getValueAt(i, 0);
            if (v != null && v.toString().trim().length() > 0) {
                argv.addElement(v.toString());
            }
        }
    }
}
