package com.ellelia.gui;

import java.awt.Frame;

import javax.swing.JDialog;

/** A modal dialog that its subclass fills and shows with display(). */
public class GenericDialog extends JDialog {
    public GenericDialog() {
        super((Frame)null, true);
    }

    public void display() {
        pack();
        DialogUtil.centerDialog(getOwner(), this);
        setVisible(true);
    }

    public void close() {
        setVisible(false);
        dispose();
    }
}
