/*
 * Supplies the configuration panel as the page for executable configuration states, such as the
 * output state, and null for every other state so that another factory can handle it.
 */
package com.ellelia.gui.wizard;

import com.ellelia.gui.ExecutableConfigurationWizardPanel;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.WizardModelState;

/** Makes the pages of ExecutableConfigurationWizardStates. */
public class SwingExectuableConfigurationWizardContainerFactory implements WizardContainerFactory {
    public WizardContainer createContainer(WizardModelState state) {
        if (state instanceof ExecutableConfigurationWizardState) {
            return new ExecutableConfigurationWizardPanel((ExecutableConfigurationWizardState)state);
        }
        return null;
    }
}
