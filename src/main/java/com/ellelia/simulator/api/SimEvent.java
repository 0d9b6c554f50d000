package com.ellelia.simulator.api;

/** Something that happens to a load test, handed to its runnables: a start, a stop, a profile renamed or removed. */
public class SimEvent {

    private final int type;
    private final PrivateContext privateContext;

    public SimEvent(int type, PrivateContext privateContext) {
        this.type = type;
        this.privateContext = privateContext;
    }

    public int getType() {
        return type;
    }

    /** The context of the virtual user or profile the event is about. */
    public PrivateContext getPrivateContext() {
        return privateContext;
    }
}
