package com.ellelia.simulator.api;

import java.io.IOException;
import java.util.Properties;

import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/**
 * What every virtual user of a profile runs, again and again. A profile keeps one prototype and
 * gives each virtual user its own copy, with that user's private context.
 */
public abstract class SimRunnable {

    /** The context of the virtual user running this copy. */
    protected PrivateContext context;

    public PrivateContext getContext() {
        return context;
    }

    public void setContext(PrivateContext context) {
        this.context = context;
    }

    /** Null when the runnable can run, else why it cannot. */
    public abstract String canRun(PrivateContext context);

    public abstract SimRunnableOutput run(PrivateContext context) throws InterruptedException;

    /** Whether the runnable has nothing left to run. */
    public abstract boolean done();

    /** A copy for a new virtual user. */
    public abstract SimRunnable prototype();

    public abstract void simCallback(SimEvent event);

    public abstract void onDeploy(DeploymentContext context);

    public abstract void onRemotePrototype(SimRunnable remotePrototype);

    protected abstract SimRunnable getDeepCopy();

    protected abstract SimRunnable getShallowCopy();

    /** Takes the data that all copies share from the runnable that provides it. */
    public abstract void setCommonData(SimRunnable provider);

    public abstract boolean isCommonDataProvider();

    public abstract SimRunnableSnapshot getSnapshot();

    /** The properties shown while the load test runs. */
    public Properties getProperties() {
        return new Properties();
    }

    public abstract void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

    public abstract void writeExternal(SerializationOutput out) throws IOException;
}
