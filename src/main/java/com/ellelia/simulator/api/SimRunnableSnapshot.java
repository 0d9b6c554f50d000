package com.ellelia.simulator.api;

import java.io.Serializable;

/** What a virtual user is doing at one moment, for the views of a running load test. */
public abstract class SimRunnableSnapshot implements Serializable {
}
