package com.ellelia.simulator;

/** A thread that runs virtual users in turns, guarded by its semaphore. */
public class AgentRunnerThread extends Thread {

    private final AgentRunnerSemaphore semaphore;

    public AgentRunnerThread(Runnable target, String name, AgentRunnerSemaphore semaphore) {
        super(target, name);
        this.semaphore = semaphore;
    }

    public AgentRunnerSemaphore getSemaphore() {
        return semaphore;
    }
}
