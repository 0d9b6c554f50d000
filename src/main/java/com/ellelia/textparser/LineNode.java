package com.ellelia.textparser;

import java.util.Enumeration;

/**
 * One line of parsed text: its number, the tokens that start on it and the line after it.
 */
public abstract class LineNode
{
    /** The line number, counting from 1. */
    public abstract int getLine();

    public abstract LineNode getNext();

    /** The tokens that start on this line, in order. */
    public abstract Enumeration elements();

    public String toString()
    {
        return String.valueOf(getLine());
    }
}
