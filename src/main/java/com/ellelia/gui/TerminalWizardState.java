package com.ellelia.gui;

/** A last wizard state: choosing it finishes the wizard, which runs execute(). */
public class TerminalWizardState extends WizardModelState {
    public TerminalWizardState(String name, String description, String iconName) {
        super(name, description, iconName);
        setFinishOnly(true);
    }

    public boolean hasNext() {
        return false;
    }

    public boolean canFinish() {
        return true;
    }

    public void finish() {
        execute();
    }

    /** The work of the state; subclasses do it. */
    public void execute() {
    }
}
