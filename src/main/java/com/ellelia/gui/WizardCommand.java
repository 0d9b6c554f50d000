package com.ellelia.gui;

/** What a wizard choice does when it is chosen, and how that is undone. */
public abstract class WizardCommand {
    public abstract void execute();

    public abstract void undo(Object parameter);
}
