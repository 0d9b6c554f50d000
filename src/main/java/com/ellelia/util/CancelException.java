package com.ellelia.util;

/** Thrown when the user cancels a running action. */
public class CancelException extends Exception {

    public CancelException() {
    }

    public CancelException(String message) {
        super(message);
    }
}
