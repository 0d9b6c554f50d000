package com.ellelia.gui.wizard;

/** A wizard page that tells whether its input is complete. */
public interface ReadyProvidingContainer extends WizardContainer {
    public boolean isReady();
}
