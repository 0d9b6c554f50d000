package com.ellelia.gui;

/** Told when the input of a wizard page or the state of a wizard changed. */
public interface WizardChangeListener {
    public void stateChanged(WizardChangeEvent e);
}
