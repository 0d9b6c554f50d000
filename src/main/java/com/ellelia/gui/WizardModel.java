/*
 * Holds the states of a wizard and the one it is in. A subclass passes its states to initialize,
 * and next and back move between them, telling the listeners after each move. next records the
 * state left behind as the new state's previous one, which is what back goes to.
 */
package com.ellelia.gui;

import java.util.Vector;

/** The states of a wizard and the one it is in; moving on, back and finishing go through it. */
public abstract class WizardModel {
    protected WizardModelState currentState;
    private Vector listeners = new Vector();

    /** Starts in the first of the states. */
    protected void initialize(Vector states) {
        // Every listed state learns its model before any is shown.
        for (int i = 0; i < states.size(); i++) {
            ((WizardModelState)states.elementAt(i)).setWizardModel(this);
        }
        // With no states the current state is null, and hasNext, hasBack and canFinish all return
        // false.
        currentState = states.isEmpty() ? null : (WizardModelState)states.elementAt(0);
    }

    public WizardModelState getCurrentState() {
        return currentState;
    }

    public boolean hasNext() {
        return currentState != null && currentState.hasNext();
    }

    public boolean hasBack() {
        return currentState != null && currentState.getBack() != null;
    }

    public boolean canFinish() {
        return currentState != null && currentState.canFinish();
    }

    public void next() {
        // next, back and finish need a current state; they are called only while the dialog shows
        // one.
        WizardModelState next = currentState.getNext();
        if (next != null) {
            // Links the new state back to this one, so back returns along the path actually taken.
            next.setPreviousState(currentState);
            // A state reached only through another state's next list gets its model here.
            if (next.getWizardModel() == null) {
                next.setWizardModel(this);
            }
            currentState = next;
            fireChanged();
        }
    }

    public void back() {
        WizardModelState back = currentState.getBack();
        if (back != null) {
            currentState = back;
            fireChanged();
        }
    }

    public void finish() {
        currentState.finish();
    }

    /**
     * 500 by 400 pixels is the dialog's size unless a subclass overrides these.
     */
    public int getPreferredWidth() {
        return 500;
    }

    public int getPreferredHeight() {
        return 400;
    }

    protected String getHelpFile() {
        return null;
    }

    public void addWizardChangeListener(WizardChangeListener l) {
        listeners.addElement(l);
    }

    protected void fireChanged() {
        WizardChangeEvent e = new WizardChangeEvent(this);
        // Listeners are called from a copy, so one may add or remove listeners while being told.
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++) {
            ((WizardChangeListener)v.elementAt(i)).stateChanged(e);
        }
    }
}
