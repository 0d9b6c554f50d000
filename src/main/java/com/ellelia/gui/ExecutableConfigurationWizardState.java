/*
 * Holds the lists of choices for a wizard's last step and the one choice made among them. It never
 * offers a next state, can finish only once a choice is set, and finishing runs that choice's
 * command.
 */
package com.ellelia.gui;

import java.util.Vector;

/** A last wizard state that offers lists of choices; finishing runs the choice made. */
public class ExecutableConfigurationWizardState extends WizardModelState {
    private Vector lists;
    private ExecutableConfiguration selected;

    public ExecutableConfigurationWizardState(String name, String description, Vector lists) {
        super(name, description, null);
        // A null list becomes an empty Vector, so getLists never returns null.
        this.lists = lists == null ? new Vector() : lists;
    }

    /** The ExecutableListConfigurations offered. */
    public Vector getLists() {
        return lists;
    }

    public void setSelected(ExecutableConfiguration config) {
        selected = config;
        // Every change, clearing to null included, goes to the listeners.
        alertListeners();
    }

    public ExecutableConfiguration getSelected() {
        return selected;
    }

    public boolean hasNext() {
        return false;
    }

    public boolean canFinish() {
        return selected != null;
    }

    public void finish() {
        if (selected != null) {
            selected.execute();
        }
    }
}
