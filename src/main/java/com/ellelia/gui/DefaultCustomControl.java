package com.ellelia.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.DefaultCustomObject;

/**
 * The control of a setting that either takes the default value, inherited from above, or a
 * custom one: a label and a Default/Custom box, after which subclasses add the value's controls.
 */
public class DefaultCustomControl extends JPanel implements Applyable {
    private static final String STR_DEFAULT = GuiConstants.get("default");
    private static final String STR_CUSTOM = GuiConstants.get("custom");

    protected DefaultCustomObject defaultCustom;
    protected JComboBox defaultCustomBox;
    protected GridBagLayout bag = new GridBagLayout();
    protected GridBagConstraints c = new GridBagConstraints();
    private JLabel label;

    public DefaultCustomControl(DefaultCustomObject obj) {
        this(obj, null, null, true);
    }

    public DefaultCustomControl(DefaultCustomObject obj, String labelName) {
        this(obj, labelName, null, true);
    }

    /** With includeChoiceBox, the Default/Custom box is shown; without it the value is custom. */
    public DefaultCustomControl(DefaultCustomObject obj, String labelName, String borderName,
            boolean includeChoiceBox) {
        defaultCustom = obj;
        setLayout(bag);
        if (borderName != null) {
            setBorder(new DisableableTitledBorder(borderName));
        }
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        if (labelName != null) {
            label = new JLabel(labelName);
            c.gridwidth = 1;
            bag.setConstraints(label, c);
            add(label);
        }
        if (includeChoiceBox) {
            defaultCustomBox = new JComboBox(new String[] {STR_DEFAULT, STR_CUSTOM});
            defaultCustomBox.setSelectedIndex(obj.getUseDefault() ? 0 : 1);
            c.gridwidth = 1;
            bag.setConstraints(defaultCustomBox, c);
            add(defaultCustomBox);
        }
    }

    /** Whether the default value is chosen. */
    public boolean isDefaultControl() {
        return defaultCustomBox != null && defaultCustomBox.getSelectedIndex() == 0;
    }

    /** Told when the choice between default and custom changes. */
    public void addActionListener(ActionListener l) {
        if (defaultCustomBox != null) {
            defaultCustomBox.addActionListener(l);
        }
    }

    public void apply() {
        defaultCustom.setUseDefault(isDefaultControl());
    }

    /** The components of the control, in the order they were added. */
    protected Vector getAllComponents() {
        Vector v = new Vector();
        if (label != null) {
            v.addElement(label);
        }
        if (defaultCustomBox != null) {
            v.addElement(defaultCustomBox);
        }
        return v;
    }

    /**
     * Moves the components of the control into the grid bag of another panel, each keeping its
     * constraints, so that the controls of several settings line up in one grid.
     */
    public void addComponents(Container target, GridBagConstraints targetConstraints, GridBagLayout targetBag) {
        Component[] all = getComponents();
        for (int i = 0; i < all.length; i++) {
            Component comp = all[i];
            GridBagConstraints cc = bag.getConstraints(comp);
            remove(comp);
            targetBag.setConstraints(comp, cc);
            target.add(comp);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
        if (defaultCustomBox != null) {
            defaultCustomBox.setEnabled(enabled);
        }
    }
}
