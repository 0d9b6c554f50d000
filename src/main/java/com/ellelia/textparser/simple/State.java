package com.ellelia.textparser.simple;

/**
 * What the tokenizer remembers between tokens: the characters still to read and a mode that a
 * matcher may set for the matchers after it.
 */
public class State
{
    private int mode;

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /** Back to the initial mode, as after a completed token. */
    public void reset()
    {
        mode = 0;
    }
}
