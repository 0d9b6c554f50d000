package com.ellelia.simulator;

import java.util.Hashtable;

/** A profile of a load test: virtual users that all run the same kind of runnable on one machine. */
public class AgentGroup {

    private String name;
    private boolean disabled;
    private final AgentCreator agentCreator;
    private Instance manager;
    private final Hashtable<String, Integer> jobCounts = new Hashtable<String, Integer>();

    public AgentGroup(String name, AgentCreator agentCreator) {
        this.name = name;
        this.agentCreator = agentCreator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public AgentCreator getAgentCreator() {
        return agentCreator;
    }

    /** The machine that runs this profile. */
    public Instance getManager() {
        return manager;
    }

    public void setManager(Instance manager) {
        this.manager = manager;
    }

    /** Counts one start of the job with the given id by a virtual user of this profile. */
    public synchronized void jobStarted(String jobID) {
        Integer count = jobCounts.get(jobID);
        jobCounts.put(jobID, new Integer(count == null ? 1 : count.intValue() + 1));
    }

    /** Sets the job counts back to none, as a run starts. */
    public synchronized void resetJobCounts() {
        jobCounts.clear();
    }

    public synchronized int getJobCount(String jobID) {
        Integer count = jobCounts.get(jobID);
        return count == null ? 0 : count.intValue();
    }

    public String toString() {
        return name;
    }
}
