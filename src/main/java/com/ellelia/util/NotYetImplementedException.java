package com.ellelia.util;

/** Thrown where a case is known but not handled. */
public class NotYetImplementedException extends RuntimeException {

    public NotYetImplementedException() {
    }

    public NotYetImplementedException(String message) {
        super(message);
    }
}
