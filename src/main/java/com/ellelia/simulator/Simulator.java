package com.ellelia.simulator;

import java.util.Enumeration;

/** The load-test engine of this process: it runs the current configuration and knows the state of its machines. */
public class Simulator {

    private static Simulator instance;

    private final boolean master;
    private SimulatorConfiguration configuration;
    private long startTime = -1;

    private Simulator(boolean master) {
        this.master = master;
    }

    /** The engine of this process, the master unless the process was started as a load-test server. */
    public static synchronized Simulator instance() {
        if (instance == null) {
            instance = new Simulator(true);
        }
        return instance;
    }

    public boolean isMaster() {
        return master;
    }

    public SimulatorConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void setConfiguration(SimulatorConfiguration config) {
        configuration = config;
    }

    /** The live state of a machine of the current configuration, or null when it has no such machine. */
    public synchronized Instance getInstance(InstanceInfo info) {
        if (configuration == null) {
            return null;
        }
        for (Enumeration e = configuration.getAllInstances().elements(); e.hasMoreElements();) {
            Instance i = (Instance)e.nextElement();
            if (i.getInfo().equals(info)) {
                return i;
            }
        }
        return null;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
        setStates(Instance.RUNNING);
    }

    public synchronized void stop() {
        startTime = -1;
        setStates(Instance.READY);
    }

    public synchronized boolean isRunning() {
        return startTime >= 0;
    }

    /** Milliseconds since the run started; 0 when not running. */
    public synchronized long getRunTimeMs() {
        return startTime < 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    private void setStates(int state) {
        if (configuration == null) {
            return;
        }
        for (Enumeration e = configuration.getAllInstances().elements(); e.hasMoreElements();) {
            Instance i = (Instance)e.nextElement();
            if (i.getInfo().isEnabled()) {
                i.setState(state);
            }
        }
    }
}
