package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/** Where a saved file lives (a local file, a rule shipped with the program, ...), able to read it and resolve paths against it. */
public abstract class BaseLocation {

    private static final int VERSION = 1;

    public abstract boolean exists();

    /** A text that names this location uniquely, such as an absolute path. */
    public abstract String getIdentifier();

    public abstract String getName();

    /** The path of this location relative to the given one, or the identifier when there is none. */
    public abstract String getRelativePath(BaseLocation location);

    public abstract boolean hasRelativePath();

    public abstract URL getURL();

    public abstract InputStream openInputStream() throws IOException;

    public abstract Reader openReader(String encoding) throws IOException;

    /** The location a path names when read against this location. */
    public abstract BaseLocation resolvePath(String location);

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
    }

    /** Reads a location written by writeOn, of whatever class it was. */
    public static BaseLocation readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        String className = in.readClassName();
        BaseLocation location;
        try {
            location = (BaseLocation)Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        location.readExternal(in);
        in.endClass();
        return location;
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    public boolean equals(Object o) {
        return o instanceof BaseLocation && o.getClass() == getClass()
            && StringUtil.equals(getIdentifier(), ((BaseLocation)o).getIdentifier());
    }

    /** Null-safe equality of two locations. */
    public static boolean equals(BaseLocation a, BaseLocation b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        String id = getIdentifier();
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        return getIdentifier();
    }
}
