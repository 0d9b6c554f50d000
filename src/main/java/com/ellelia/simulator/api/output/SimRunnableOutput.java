package com.ellelia.simulator.api.output;

import java.io.Serializable;

/** The result of one run of a virtual user, collected into the load-test report. */
public abstract class SimRunnableOutput implements Serializable {
}
