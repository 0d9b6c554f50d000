/*
 * Builds a two-row panel for an InstanceInfo: a label with its text, and a check box that starts
 * at its enabled state. apply copies the box back, while lock and unlock only grey out or restore
 * the box.
 */
package com.ellelia.simulator.view;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.simulator.InstanceInfo;

/** Shows a load-test machine and lets the user switch it on or off. */
public class InstanceInfoView extends JPanel implements ApplyableView, Applyable, Lockable {

    private final InstanceInfo info;
    private final JCheckBox enabled;

    public InstanceInfoView(InstanceInfo info) {
        super(new GridLayout(2, 1));
        this.info = info;
        enabled = new JCheckBox(ResourceBundleManager.getString("enabled"), info.isEnabled());
        add(new JLabel(info.toString()));
        add(enabled);
    }

    public void apply() {
        // Writes only when the box differs from the stored state, so applying an untouched view
        // never calls setEnabled.
        if (enabled.isSelected() != info.isEnabled()) {
            info.setEnabled(enabled.isSelected());
        }
    }

    public void lock() {
        enabled.setEnabled(false);
    }

    public void unlock() {
        enabled.setEnabled(true);
    }
}
