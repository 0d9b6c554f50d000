package com.ellelia.regex;

/** Thrown when a regular expression does not compile. */
public class BadRegExException extends Exception {

    public BadRegExException(String message, Throwable cause) {
        super(message, cause);
    }
}
