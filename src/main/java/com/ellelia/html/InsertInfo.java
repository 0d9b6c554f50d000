package com.ellelia.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Where inserted content came from, as a page error refers to it; saved with its kind so that
 * readFrom rebuilds the right class.
 */
public abstract class InsertInfo
{
    private static final int KIND_INCLUDE_FILE = 1;

    /** The name of the inserted content, as shown to the user. */
    public abstract String getInsertName();

    protected abstract int getKind();

    protected abstract void writeFields(SerializationOutput out) throws IOException;

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.writeInt(getKind(), "insertKind");
        writeFields(out);
    }

    public static InsertInfo readFrom(SerializationInput in) throws IOException
    {
        int kind = in.readInt("insertKind");
        switch (kind) {
        case KIND_INCLUDE_FILE:
            return IncludeFileInfo.read(in);
        default:
            throw new UnsupportedVersion(kind);
        }
    }
}
