package com.ellelia.xml;

/** Thrown from a SAX handler to end parsing once it has what it needs. */
public class StopParsingException extends RuntimeException {

    public StopParsingException() {
    }
}
