package com.ellelia.simulator;

/** The live state of a load-test machine while the simulator knows it. */
public class Instance {

    /** The machine can't be reached. */
    public static final int UNREACHABLE = 0;
    /** The machine is ready to run. */
    public static final int READY = 1;
    /** The machine is running its part of the load test. */
    public static final int RUNNING = 2;

    private final InstanceInfo info;
    private int state;

    public Instance(InstanceInfo info, int state) {
        this.info = info;
        this.state = state;
    }

    public InstanceInfo getInfo() {
        return info;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }
}
