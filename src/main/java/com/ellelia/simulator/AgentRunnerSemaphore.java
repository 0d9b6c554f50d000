package com.ellelia.simulator;

/** Lets the virtual users that share one runner thread take turns: one holds it at a time. */
public class AgentRunnerSemaphore {

    private RealTimeAgent currentAgent;

    /** Waits until no agent holds the thread, then gives it to this one. */
    public synchronized void acquire(RealTimeAgent agent) throws InterruptedException {
        while (currentAgent != null) {
            wait();
        }
        currentAgent = agent;
    }

    public synchronized void release() {
        currentAgent = null;
        notifyAll();
    }

    /** The agent running now, or null. */
    public synchronized RealTimeAgent getCurrentAgent() {
        return currentAgent;
    }
}
