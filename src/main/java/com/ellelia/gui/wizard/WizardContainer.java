package com.ellelia.gui.wizard;

/** The page that a wizard shows for one of its states. */
public interface WizardContainer {
}
