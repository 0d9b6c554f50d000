/*
 * Finds the page for a wizard state by asking several factories, in the order they were added, and
 * returning the first page that is not null. If no factory knows the state, the result is null.
 */
package com.ellelia.gui.wizard;

import java.util.Vector;

import com.ellelia.gui.WizardModelState;

/** Asks its factories in turn for a state's page; the first page made is used. */
public class CompositeWizardContainerFactory implements WizardContainerFactory {
    private Vector factories = new Vector();

    public CompositeWizardContainerFactory() {
    }

    public CompositeWizardContainerFactory(WizardContainerFactory factory) {
        addFactory(factory);
    }

    public void addFactory(WizardContainerFactory factory) {
        factories.addElement(factory);
    }

    /**
     * Earlier factories win: when two factories can handle a state, only the first one added
     * builds its page.
     */
    public WizardContainer createContainer(WizardModelState state) {
        for (int i = 0; i < factories.size(); i++) {
            WizardContainer c = ((WizardContainerFactory)factories.elementAt(i)).createContainer(state);
            if (c != null) {
                return c;
            }
        }
        return null;
    }
}
