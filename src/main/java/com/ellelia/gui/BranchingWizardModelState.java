package com.ellelia.gui;

/** A wizard state that offers its next states as choices; the choice made decides what follows. */
public abstract class BranchingWizardModelState extends WizardModelState {
    /** Gives the choice made on the page of a branching state. */
    public interface Provider {
        public WizardModelState getSelectedState();
    }

    protected Provider provider;

    public BranchingWizardModelState() {
        super();
    }

    public BranchingWizardModelState(String name, String description, String iconName) {
        super(name, description, iconName);
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public java.util.Vector getNextStates() {
        return nextStates;
    }

    public WizardModelState getSelectedState() {
        return provider == null ? null : provider.getSelectedState();
    }

    public WizardModelState getNext() {
        WizardModelState state = getSelectedState();
        return state == null || state.isFinishOnly() ? null : state;
    }

    public boolean hasNext() {
        return getNext() != null;
    }

    public boolean canFinish() {
        WizardModelState state = getSelectedState();
        return state != null && state.isFinishOnly();
    }

    /** Finishes in the chosen state. */
    public void finish() {
        WizardModelState state = getSelectedState();
        if (state != null) {
            state.finish();
        }
    }
}
