package com.ellelia.simulator;

/** A load-test configuration could not be read, written or reported. */
public class SimulatorConfigurationException extends Exception {

    public SimulatorConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
