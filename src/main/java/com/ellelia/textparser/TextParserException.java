package com.ellelia.textparser;

/**
 * Text that a parser cannot read, with the line where reading failed.
 */
public class TextParserException extends Exception
{
    private int line;

    public TextParserException(String message, int line)
    {
        super(message);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }
}
