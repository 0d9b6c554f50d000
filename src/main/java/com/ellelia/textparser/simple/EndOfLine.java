package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
 * A line break, as a token of its own when the parser keeps line breaks.
 */
public class EndOfLine extends TextNode
{
    public static final int TYPE = 1;

    public EndOfLine(String text)
    {
        super(text, TYPE);
    }
}
