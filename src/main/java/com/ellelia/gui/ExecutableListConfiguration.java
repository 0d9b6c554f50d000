/*
 * A named group of choices, labelled in a tree by its name through toString, keeping each choice
 * with the group name it was added under.
 */
package com.ellelia.gui;

import java.util.Vector;

/** A named group of wizard choices, kept in the order they were added. */
public class ExecutableListConfiguration {
    private String name;
    private Vector names = new Vector();
    private Vector configurations = new Vector();

    public ExecutableListConfiguration(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addConfiguration(String group, ExecutableConfiguration config) {
        // Both vectors grow together, so a choice and its group name share an index.
        names.addElement(group);
        configurations.addElement(config);
    }

    public Vector getConfigurations() {
        // Returns the live Vector, not a copy.
        return configurations;
    }

    public String toString() {
        return name;
    }
}
