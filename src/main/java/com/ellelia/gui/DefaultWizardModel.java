package com.ellelia.gui;

import java.util.Vector;

/**
 * A wizard model that starts in the state given; where a next model is set, reaching that
 * model's first state hands the rest of the wizard to it.
 */
public class DefaultWizardModel extends WizardModel {
    private WizardModel nextModel;

    public DefaultWizardModel(WizardModelState state) {
        Vector v = new Vector();
        v.addElement(state);
        initialize(v);
    }

    public void setNextModel(WizardModel model) {
        nextModel = model;
    }

    private boolean inNextModel() {
        return nextModel != null && currentState != null
            && currentState.getWizardModel() == nextModel;
    }

    public void next() {
        if (inNextModel()) {
            nextModel.next();
            currentState = nextModel.getCurrentState();
            fireChanged();
        } else {
            super.next();
        }
    }

    public void finish() {
        if (inNextModel()) {
            nextModel.finish();
        } else {
            super.finish();
        }
    }
}
