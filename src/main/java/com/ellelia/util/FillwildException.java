package com.ellelia.util;

/** Thrown when a wildcard file name pattern cannot be filled in. */
public class FillwildException extends Exception {

    public FillwildException(String message) {
        super(message);
    }
}
