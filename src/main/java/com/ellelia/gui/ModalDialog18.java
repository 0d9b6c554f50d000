package com.ellelia.gui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A dialog that is modal unless override was set before it was made; override holds for the
 * next such dialog only.
 */
public class ModalDialog18 extends JDialog {
    public static boolean override = false;

    public ModalDialog18(Frame owner, String title) {
        super(owner, title, !override);
        override = false;
    }
}
