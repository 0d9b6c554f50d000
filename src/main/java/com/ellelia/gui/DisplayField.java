package com.ellelia.gui;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A read-only text field that shows a value, added to the panel given. */
public class DisplayField extends JTextField {
    public DisplayField(JPanel panel) {
        super();
        setEditable(false);
        panel.add(this);
    }
}
