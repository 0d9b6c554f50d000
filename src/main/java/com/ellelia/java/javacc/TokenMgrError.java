package com.ellelia.java.javacc;

/**
 * Thrown by a parser's tokenizer when the input holds text that forms no token.
 */
public class TokenMgrError extends Error {
    private int line;

    public TokenMgrError(String message, int line) {
        super(message);
        this.line = line;
    }

    /** The line on which the bad text starts. */
    public int getLine() {
        return line;
    }
}
