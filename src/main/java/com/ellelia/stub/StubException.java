package com.ellelia.stub;

/** A generated stub could not be set up or could not answer a request. */
public class StubException extends Exception {

    public StubException(String message) {
        super(message);
    }
}
