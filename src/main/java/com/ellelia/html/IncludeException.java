package com.ellelia.html;

import com.ellelia.util.LineProvider;

import java.io.File;
import java.io.IOException;

/**
 * A server-side include whose file cannot be read, with the file and the line of the include.
 */
public class IncludeException extends IOException implements LineProvider
{
    private File file;
    private int line;

    public IncludeException(File file, int line)
    {
        super(String.valueOf(file));
        this.file = file;
        this.line = line;
    }

    public File getFile()
    {
        return file;
    }

    public int getLine()
    {
        return line;
    }
}
