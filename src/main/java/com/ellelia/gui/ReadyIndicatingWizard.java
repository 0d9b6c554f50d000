package com.ellelia.gui;

import javax.swing.JDialog;

/** A wizard window whose pages ask it to check whether it may go on. */
public interface ReadyIndicatingWizard {
    public void checkReady();
    public JDialog getWizard();
}
