package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
 * Splits text into tokens, one node per call.
 */
public abstract class TextTokenizer
{
    protected String text = "";
    protected int pos;
    protected State state = new State();

    public void setText(String text)
    {
        this.text = text;
        pos = 0;
        state.reset();
    }

    public boolean hasMoreTokens()
    {
        return pos < text.length();
    }

    /** The index of the next character to read. */
    public int getPosition()
    {
        return pos;
    }

    public void setPosition(int pos)
    {
        this.pos = pos;
    }

    /** The next token, consuming its characters; start is the column it starts at. */
    public abstract TextNode nextToken(int start);
}
