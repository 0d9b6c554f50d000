package com.ellelia.textparser.programming;

/**
 * Parsed code whose names cannot be resolved, told to the user with the line where it failed.
 */
public class ResolutionFailedUserInfoException extends Exception
{
    private int line;

    public ResolutionFailedUserInfoException(String message, int line)
    {
        super(message);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }
}
