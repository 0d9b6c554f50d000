/*
 * Records one server-side include that a page error can refer to. InsertInfo.writeOn writes kind 1
 * and then writeFields. readFrom consumes that kind and calls read. Both sides handle the fields
 * in the order path, line, virtual.
 */
package com.ellelia.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * A server-side include: the included path, the line of the include and whether it was a
 * virtual (site-relative) include.
 */
public class IncludeFileInfo extends InsertInfo
{
    private String path;
    private int line;
    private boolean virtual;

    public IncludeFileInfo(String path, int line, boolean virtual)
    {
        this.path = path;
        this.line = line;
        this.virtual = virtual;
    }

    public String getInsertName()
    {
        return path;
    }

    /** The included path, relative to the including page. */
    public String getRelativePath()
    {
        return path;
    }

    public int getLine()
    {
        return line;
    }

    public boolean isVirtual()
    {
        return virtual;
    }

    /**
     * Must match KIND_INCLUDE_FILE in InsertInfo, or readFrom throws UnsupportedVersion for saved
     * includes.
     */
    protected int getKind()
    {
        return 1;
    }

    protected void writeFields(SerializationOutput out) throws IOException
    {
        out.writeUTF(path, "path");
        out.writeInt(line, "line");
        out.writeBoolean(virtual, "virtual");
    }

    static IncludeFileInfo read(SerializationInput in) throws IOException
    {
        // Reads in the same order that writeFields wrote.
        String path = in.readUTF("path");
        int line = in.readInt("line");
        return new IncludeFileInfo(path, line, in.readBoolean("virtual"));
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof IncludeFileInfo))
            return false;
        IncludeFileInfo i = (IncludeFileInfo) o;
        return line == i.line && virtual == i.virtual
            && (path == null ? i.path == null : path.equals(i.path));
    }

    public int hashCode()
    {
        // Leaves out virtual, so two includes differing only in it share a hash but are unequal,
        // which still agrees with equals.
        return (path == null ? 0 : path.hashCode()) + line;
    }
}
