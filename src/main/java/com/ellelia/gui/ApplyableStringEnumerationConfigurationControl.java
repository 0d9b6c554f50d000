/*
 * Shows a configuration's name beside a combo box of its choices and writes each selection
 * straight into the configuration.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The control of an ApplyableStringEnumerationConfiguration: its name and a box of its choices. */
public class ApplyableStringEnumerationConfigurationControl extends JPanel {
    private JComboBox box;

    public ApplyableStringEnumerationConfigurationControl(final ApplyableStringEnumerationConfiguration config) {
        super(new BorderLayout(4, 0));
        box = new JComboBox(config.getChoices());
        // A stored value is selected in the box. With none, the box's first choice is written back
        // so the configuration holds what is shown; with no choices the selection is null and the
        // value stays null.
        if (config.getString() != null) {
            box.setSelectedItem(config.getString());
        } else if (box.getSelectedItem() != null) {
            config.setString((String)box.getSelectedItem());
        }
        // Added after the initial selection so setting it up does not fire this listener.
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                config.setString((String)box.getSelectedItem());
            }
        });
        // A null name leaves the label out.
        if (config.getName() != null) {
            add(new JLabel(config.getName()), BorderLayout.WEST);
        }
        add(box, BorderLayout.CENTER);
    }

    public Object getSelectedItem() {
        return box.getSelectedItem();
    }
}
