package com.ellelia.simulator;

import com.ellelia.util.Branch;

/** The application's preferences for load tests, kept under the preferences that own them. */
public class SimulatorPreferences implements Branch {

    private final Branch parent;

    public SimulatorPreferences(Branch parent) {
        this.parent = parent;
    }

    public Branch getParentBranch() {
        return parent;
    }
}
