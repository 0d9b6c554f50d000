package com.ellelia.gui;

/** Makes the last states of a wizard by type. */
public interface TerminalWizardStateFactory {
    public TerminalWizardState createTerminalState(String type, String description, String iconName);
}
