package com.ellelia.xml;

/** Thrown when a DTD cannot be read or used. */
public class DTDException extends Exception {

    public DTDException(String message) {
        super(message);
    }
}
