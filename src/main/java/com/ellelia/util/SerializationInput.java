package com.ellelia.util;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.util.Collection;

/**
 * The versioned, named-field input that every readExternal reads from; it reads back what the
 * matching SerializationOutput wrote.
 */
public abstract class SerializationInput {

    /** The classes readObject takes from a file: those of the JDK that saved values are made of, and no other. */
    protected static final ObjectInputFilter OBJECT_FILTER =
        ObjectInputFilter.Config.createFilter("!java.rmi.**;java.**;javax.swing.ImageIcon*;!*");

    /** Enters the section of an object. */
    public abstract void startClass() throws IOException;

    /** Leaves the section entered by the matching startClass. */
    public abstract void endClass() throws IOException;

    public abstract String readClassName() throws IOException;

    public byte readByteVersion() throws IOException {
        return (byte)readVersion(false);
    }

    public int readIntVersion() throws IOException {
        return readVersion(true);
    }

    protected abstract int readVersion(boolean wide) throws IOException;

    public abstract boolean readBoolean(String name) throws IOException;

    /** Reads a value, or gives the default where the format left it out. */
    public boolean readBoolean(String name, boolean def) throws IOException {
        return hasValue(name) ? readBoolean(name) : def;
    }

    public abstract byte readByte(String name) throws IOException;

    public byte readByte(String name, int def) throws IOException {
        return hasValue(name) ? readByte(name) : (byte)def;
    }

    public abstract int readInt(String name) throws IOException;

    public int readInt(String name, int def) throws IOException {
        return hasValue(name) ? readInt(name) : def;
    }

    public abstract long readLong(String name) throws IOException;

    public long readLong(String name, long def) throws IOException {
        return hasValue(name) ? readLong(name) : def;
    }

    public abstract double readDouble(String name) throws IOException;

    public double readDouble(String name, double def) throws IOException {
        return hasValue(name) ? readDouble(name) : def;
    }

    public abstract String readUTF(String name) throws IOException;

    public String readUTF(String name, String def) throws IOException {
        return hasValue(name) ? readUTF(name) : def;
    }

    /** Reads strings written by SerializationOutput.writeUTF(Collection, String) into the given collection. */
    public void readUTF(String name, Collection<String> strings) throws IOException {
        int size = startList(name);
        for (int i = 0; i < size; i++) {
            prepareForListItem();
            strings.add(readUTF(name));
        }
        endList();
    }

    public String readString(String name) throws IOException {
        return readUTF(name);
    }

    public void readString(String name, Collection<String> strings) throws IOException {
        readUTF(name, strings);
    }

    public String readLongString(String name) throws IOException {
        return readUTF(name);
    }

    public String readLongString(String name, String def) throws IOException {
        return readUTF(name, def);
    }

    public String readEncryptedString(String name) throws IOException {
        String s = readUTF(name);
        return s == null ? null : SerializationUtil.decrypt(s);
    }

    public abstract Object readObject(String name) throws IOException, ClassNotFoundException;

    /** Enters a list and returns the number of its items. */
    public abstract int startList(String name) throws IOException;

    public abstract void prepareForListItem() throws IOException;

    public abstract void endList() throws IOException;

    /** Reads an object written by SerializationOutput.writeBufferedObject into the given object. */
    public abstract void readBufferedObject(ParasoftExternalizable obj, DeserializationListener listener)
        throws IOException, ClassNotFoundException;

    /** Skips the given amount of a buffered object whose size was read. */
    public abstract void skip(int size) throws IOException;

    /** True when the next value is the named one; a format that writes every value always says true. */
    protected boolean hasValue(String name) throws IOException {
        return true;
    }

    public abstract void close() throws IOException;
}
