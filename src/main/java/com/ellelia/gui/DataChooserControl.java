/*
 * Shows the data source names in a box, picks first the one the user already has, and calls the
 * user's dataSourceChanged on each later choice.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A box that chooses one of the data sources by name and tells its user of the choice. */
public class DataChooserControl extends JPanel {
    private JComboBox box;

    public DataChooserControl(String[] dataSourceNames, final DataChooserControlUser user) {
        super(new BorderLayout(4, 0));
        box = new JComboBox(dataSourceNames);
        // Only the first of the user's names is shown as chosen; with none, the box keeps its own
        // first entry.
        Vector chosen = user.getDataSourceNames();
        if (chosen != null && !chosen.isEmpty()) {
            box.setSelectedItem(chosen.elementAt(0));
        }
        // The listener is added after the first choice is set, so setting it does not call
        // dataSourceChanged.
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                user.dataSourceChanged();
            }
        });
        add(new JLabel(GuiConstants.get("data.source")), BorderLayout.WEST);
        add(box, BorderLayout.CENTER);
    }

    public String getSelectedDataSourceName() {
        // Null when the box has no names.
        return (String)box.getSelectedItem();
    }

    /**
     * The box is a child of this panel, so it is turned on and off here as well.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        box.setEnabled(enabled);
    }
}
