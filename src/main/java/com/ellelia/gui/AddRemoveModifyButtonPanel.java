/*
 * Stacks Add, Remove and Modify buttons in one column with 4 pixels between them, each button
 * calling the abstract method a subclass implements for it. Remove and Modify each keep a wanted
 * state that is combined with the panel's own enabled state. Disabling and re-enabling the panel
 * therefore restores whichever of them the subclass had turned off.
 */
package com.ellelia.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A column of Add, Remove and Modify buttons that call the panel's own methods. */
public abstract class AddRemoveModifyButtonPanel extends JPanel {
    private JButton addButton = new JButton(GuiConstants.get("add"));
    private JButton removeButton = new JButton(GuiConstants.get("remove"));
    private JButton modifyButton = new JButton(GuiConstants.get("modify"));
    /**
     * Wanted states of Remove and Modify, kept apart from the buttons so setEnabled(true) on the
     * panel does not switch on a button the subclass disabled.
     */
    private boolean removeEnabled = true;
    private boolean modifyEnabled = true;

    public AddRemoveModifyButtonPanel() {
        super(new GridLayout(3, 1, 0, 4));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAdd();
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onRemove();
            }
        });
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onModify();
            }
        });
        add(addButton);
        add(removeButton);
        add(modifyButton);
    }

    public abstract void onAdd();

    public abstract void onRemove();

    public abstract void onModify();

    /**
     * While the panel is disabled the button stays off, but the wanted state is still recorded for
     * when the panel is enabled again.
     */
    public void enableRemove(boolean enable) {
        removeEnabled = enable;
        removeButton.setEnabled(enable && isEnabled());
    }

    public void enableModify(boolean enable) {
        modifyEnabled = enable;
        modifyButton.setEnabled(enable && isEnabled());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Add has no wanted state of its own and simply follows the panel.
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled && removeEnabled);
        modifyButton.setEnabled(enabled && modifyEnabled);
    }
}
