package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModelState;

/** Makes the pages of the wizard states it knows; null for the others. */
public interface WizardContainerFactory {
    public WizardContainer createContainer(WizardModelState state);
}
