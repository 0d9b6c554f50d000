/*
 * A branching state whose next states are added one by one; each is linked back to it and, where
 * it has no model yet, given this state's model, now or when the model is later set.
 */
package com.ellelia.gui;

import java.util.Vector;

/** A branching state whose choices are added to it. */
public class DefaultBranchingWizardState extends BranchingWizardModelState {
    public DefaultBranchingWizardState(String name, String description, String iconName) {
        super(name, description, iconName);
    }

    public void addWizardState(WizardModelState state) {
        nextStates.addElement(state);
        // Links the choice back to this state as its previous one.
        state.setPreviousState(this);
        // A choice that already belongs to a model keeps it.
        if (state.getWizardModel() == null) {
            state.setWizardModel(wizardModel);
        }
    }

    public void addWizardStates(Vector states) {
        for (int i = 0; i < states.size(); i++) {
            addWizardState((WizardModelState)states.elementAt(i));
        }
    }

    /**
     * Choices added before the model was set get it now; those with a model of their own keep
     * theirs.
     */
    public void setWizardModel(WizardModel model) {
        super.setWizardModel(model);
        for (int i = 0; i < nextStates.size(); i++) {
            WizardModelState s = (WizardModelState)nextStates.elementAt(i);
            if (s.getWizardModel() == null) {
                s.setWizardModel(model);
            }
        }
    }
}
