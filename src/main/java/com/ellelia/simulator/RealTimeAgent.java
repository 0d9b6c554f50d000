package com.ellelia.simulator;

/** A virtual user that runs in real time; it remembers when it last sent a request. */
public class RealTimeAgent {

    private final String id;
    private long lastInvocationTime = -1;

    public RealTimeAgent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public long getLastInvocationTime() {
        return lastInvocationTime;
    }

    public void setLastInvocationTime(long time) {
        lastInvocationTime = time;
    }
}
