/*
 * Holds one boolean and makes the control that edits it: a lone check box when no false label was
 * given, otherwise a pair of grouped radio buttons. Every click writes straight into the value, so
 * the control needs no separate apply step. Only the value is stored, through writeExternal and
 * readExternal behind a version byte of 1; the labels come from init alone.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A yes/no setting, edited by a check box or by two radio buttons with labels of their own. */
public class ApplyableBooleanConfiguration extends AbstractApplyableConfiguration {
    private boolean value;
    private String trueLabel;
    private String falseLabel;

    public ApplyableBooleanConfiguration() {
    }

    public ApplyableBooleanConfiguration(boolean value) {
        this.value = value;
    }

    /** With no false label, the control is a check box under the true label. */
    public void init(String name, String trueLabel, String falseLabel) {
        init(name);
        this.trueLabel = trueLabel;
        this.falseLabel = falseLabel;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public Component createControl(Branch parent) {
        if (falseLabel == null) {
            // The box starts ticked exactly when value is true, and each click copies its state
            // back.
            final JCheckBox box = new JCheckBox(trueLabel, value);
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    value = box.isSelected();
                }
            });
            return box;
        }
        JPanel panel = new JPanel(new GridLayout(2, 1));
        final JRadioButton yes = new JRadioButton(trueLabel, value);
        final JRadioButton no = new JRadioButton(falseLabel, !value);
        // Grouping keeps exactly one of the two buttons selected, so the shared listener can read
        // the value from yes alone: selecting no makes yes.isSelected() false.
        ButtonGroup group = new ButtonGroup();
        group.add(yes);
        group.add(no);
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                value = yes.isSelected();
            }
        };
        yes.addActionListener(l);
        no.addActionListener(l);
        panel.add(yes);
        panel.add(no);
        return panel;
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Any version byte other than 1 is refused with UnsupportedVersion before the value is
        // read.
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        value = in.readBoolean("value");
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        // Writes the version byte first and then the value, the order readExternal reads them in.
        out.writeByteVersion(1);
        out.writeBoolean(value, "value");
    }
}
