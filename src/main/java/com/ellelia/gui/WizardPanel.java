package com.ellelia.gui;

import java.awt.Component;

import javax.swing.JPanel;

import com.ellelia.gui.wizard.SwingWizardContainer;

/** A wizard page that is a panel; applying it takes its input over. */
public class WizardPanel extends JPanel implements SwingWizardContainer, Applyable {
    public Component getComponent() {
        return this;
    }

    /** Takes the input over; a page that only shows something has none. */
    public void apply() {
    }
}
