package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
 * Reads one kind of token: it is fed characters while it accepts them, collecting them in
 * buffer, then creates the token's node.
 */
public abstract class TokenMatcher
{
    protected StringBuffer buffer = new StringBuffer();

    /** Clears the buffer for a new token. */
    public void reset()
    {
        buffer = new StringBuffer();
    }

    /** Takes the next character; false when it does not belong to the token. */
    public abstract boolean accept(char ch);

    /** The node for the characters accepted, starting at the given column. */
    public abstract TextNode create(TextTokenizer tk, State state, int start);

    public int length()
    {
        return buffer.length();
    }
}
