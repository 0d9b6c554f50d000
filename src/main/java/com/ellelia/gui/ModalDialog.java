package com.ellelia.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/** A modal dialog that is sized, centred over its owner and shown by doit(). */
public class ModalDialog extends JDialog {
    private String helpPage;

    public ModalDialog() {
        super((Frame)null, true);
    }

    public ModalDialog(String title) {
        super((Frame)null, title, true);
    }

    public ModalDialog(String title, String helpPage) {
        super((Frame)null, title, true);
        this.helpPage = helpPage;
    }

    public ModalDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    public ModalDialog(Dialog owner, String title) {
        super(owner, title, true);
    }

    /** The help page of the dialog, or null. */
    public String getHelp() {
        return helpPage;
    }

    /** Packs, centres and shows the dialog; being modal, it returns when the dialog is closed. */
    public void doit() {
        doit(0, 0);
    }

    /** As doit(), with at least the width and height given where they are not 0. */
    public void doit(int width, int height) {
        pack();
        Dimension d = getSize();
        if (width > d.width || height > d.height) {
            setSize(Math.max(width, d.width), Math.max(height, d.height));
        }
        DialogUtil.centerDialog(getOwner(), this);
        setVisible(true);
    }

    public void close() {
        setVisible(false);
        dispose();
    }
}
