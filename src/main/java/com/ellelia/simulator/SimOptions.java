package com.ellelia.simulator;

import java.io.IOException;
import java.util.Vector;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** Options of a kind of load test that the configuration keeps, such as the default quality-of-service metrics. */
public abstract class SimOptions {

    /** The metrics a new scenario starts with. */
    public abstract Vector getQOSMetrics();

    public abstract void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

    public abstract void writeExternal(SerializationOutput out) throws IOException;
}
