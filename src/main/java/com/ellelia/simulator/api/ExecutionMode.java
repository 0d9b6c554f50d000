package com.ellelia.simulator.api;

import java.io.Serializable;

/** How a test is run: by itself (0) or as a virtual user of a load test. */
public class ExecutionMode implements Serializable {

    private final int value;

    /** Mode 0: the test runs by itself. */
    public ExecutionMode() {
        this(0);
    }

    public ExecutionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof ExecutionMode && ((ExecutionMode)o).value == value;
    }

    public int hashCode() {
        return value;
    }
}
