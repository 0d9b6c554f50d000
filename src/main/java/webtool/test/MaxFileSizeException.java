package webtool.test;

import java.io.IOException;

/**
 * Thrown when a saved test file is larger than the size the preferences allow.
 */
public class MaxFileSizeException extends IOException
{
    public MaxFileSizeException(String message)
    {
        super(message);
    }
}
