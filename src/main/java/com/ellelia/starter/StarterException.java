package com.ellelia.starter;

/** A load-test server process could not be started on a machine. */
public class StarterException extends Exception {

    public StarterException(String message) {
        super(message);
    }
}
