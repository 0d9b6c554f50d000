package com.ellelia.gui.wizard;

import java.awt.Component;

/** A wizard page shown by a Swing component. */
public interface SwingWizardContainer extends WizardContainer {
    public Component getComponent();
}
