package com.ellelia.gui;

/** Does what the buttons of a wizard's control panel ask. */
public interface WizardControlListener {
    public void back();
    public void next();
    public void finish();
    public void cancel();
}
