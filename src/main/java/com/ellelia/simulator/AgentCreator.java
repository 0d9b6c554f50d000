package com.ellelia.simulator;

import com.ellelia.simulator.api.SimRunnable;

/** Makes the virtual users of a profile, each with its own copy of the profile's prototype runnable. */
public class AgentCreator {

    private final SimRunnable prototype;

    public AgentCreator(SimRunnable prototype) {
        this.prototype = prototype;
    }

    public SimRunnable getPrototype() {
        return prototype;
    }
}
