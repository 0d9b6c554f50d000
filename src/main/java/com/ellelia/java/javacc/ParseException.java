package com.ellelia.java.javacc;

/**
 * Thrown by a parser when its input does not follow the grammar; the message names the line.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
