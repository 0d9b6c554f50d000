package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;

/** A tool output stream that is saved with the test that holds it. */
public abstract class SerializedOutputStream extends OutputStream implements RelocatableBranch {

    private static final int VERSION = 1;

    private Branch parentBranch;

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parent) {
        this.parentBranch = parent;
    }

    /** The kind of stream, as shown to the user. */
    public abstract String getStreamTypeName();

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
    }

    /** Reads a stream written by writeOn, of whatever class it was, and puts it under the parent. */
    public static SerializedOutputStream readFrom(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        SerializedOutputStream stream;
        try {
            stream = (SerializedOutputStream)Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        stream.setParentBranch(parent);
        DeserializationUtil.createdObject(in, stream);
        stream.readExternal(in);
        in.endClass();
        return stream;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
}
