package com.ellelia.util;

/** Thrown from code that should never be reached. */
public class UnreachableCodeException extends RuntimeException {

    public UnreachableCodeException() {
    }

    public UnreachableCodeException(String message) {
        super(message);
    }
}
