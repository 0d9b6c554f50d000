/*
 * Gathers child configurations under one name, which serves as both its display name and its key,
 * so two groups with the same name share one key. Its control is a title with an empty
 * description. Its externalizables are those of its children, collected in child order.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

/** A named node that gathers configurations under it. */
public class ApplyableConfigurationGroup implements ApplyableConfiguration {
    private Vector configurations;
    private String name;

    public ApplyableConfigurationGroup(Vector<ApplyableConfiguration> configurations, String name) {
        this.configurations = configurations;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getKey() {
        return name;
    }

    public Vector getApplyableConfigurations() {
        // Returns the vector given to the constructor itself, so changes made to it show up here.
        return configurations;
    }

    public Component createControl(Branch parent) {
        return new ApplyableLabelConfigurationControl(name, "");
    }

    public List<ParasoftExternalizable> getExternalizables() {
        Vector<ParasoftExternalizable> v = new Vector<ParasoftExternalizable>();
        for (int i = 0; i < configurations.size(); i++) {
            // Each element must be an ApplyableConfiguration or the cast throws
            // ClassCastException.
            v.addAll(((ApplyableConfiguration)configurations.elementAt(i)).getExternalizables());
        }
        return v;
    }

    public String toString() {
        return name;
    }
}
