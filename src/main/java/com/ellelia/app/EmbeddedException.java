package com.ellelia.app;

/** Thrown when an embedded application is told to stop starting up. */
public class EmbeddedException extends Exception {

    public EmbeddedException(String msg) {
        super(msg);
    }
}
