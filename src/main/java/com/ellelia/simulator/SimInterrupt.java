package com.ellelia.simulator;

/** Stops a load test from inside a virtual user, such as when its data source runs out of rows. */
public class SimInterrupt extends RuntimeException {

    private final String source;

    public SimInterrupt(String source, String message) {
        super(message);
        this.source = source;
    }

    /** What asked for the stop, such as the name of a data source. */
    public String getSource() {
        return source;
    }
}
