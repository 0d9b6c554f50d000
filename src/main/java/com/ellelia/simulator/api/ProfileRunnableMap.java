package com.ellelia.simulator.api;

import java.util.HashSet;
import java.util.Set;

/** The parts of a runnable, such as test suites, that run in one profile. */
public class ProfileRunnableMap {

    private final Set<Object> members = new HashSet<Object>();

    public void add(Object member) {
        members.add(member);
    }

    public boolean belongsToProfile(Object member) {
        return members.contains(member);
    }
}
