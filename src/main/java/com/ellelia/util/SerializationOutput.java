package com.ellelia.util;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * The versioned, named-field output that every writeExternal writes to; subclasses choose the
 * format (binary or XML).
 */
public abstract class SerializationOutput {

    private Stack<Object> classes = new Stack<Object>();

    /** Opens the section of an object. */
    public void startClass(Object obj) throws IOException {
        classes.push(obj);
        openClass(obj);
    }

    /** Closes the section opened by the matching startClass. */
    public void endClass() throws IOException {
        classes.pop();
        closeClass();
    }

    /** Writes the name of the class of the object whose section is open. */
    public void writeClassName() throws IOException {
        Object obj = classes.empty() ? null : classes.peek();
        writeClassName(obj == null ? "" : obj.getClass().getName());
    }

    protected abstract void openClass(Object obj) throws IOException;

    protected abstract void closeClass() throws IOException;

    protected abstract void writeClassName(String className) throws IOException;

    public void writeByteVersion(int version) throws IOException {
        writeVersion(version, false);
    }

    public void writeIntVersion(int version) throws IOException {
        writeVersion(version, true);
    }

    protected abstract void writeVersion(int version, boolean wide) throws IOException;

    public abstract void writeBoolean(boolean b, String name) throws IOException;

    /** Writes a value that the reader may take as the default when a format leaves it out. */
    public void writeBoolean(boolean b, String name, boolean def) throws IOException {
        if (writesDefaults() || b != def) {
            writeBoolean(b, name);
        }
    }

    public abstract void writeByte(int b, String name) throws IOException;

    public void writeByte(int b, String name, int def) throws IOException {
        if (writesDefaults() || b != def) {
            writeByte(b, name);
        }
    }

    public abstract void writeInt(int i, String name) throws IOException;

    public void writeInt(int i, String name, int def) throws IOException {
        if (writesDefaults() || i != def) {
            writeInt(i, name);
        }
    }

    public abstract void writeLong(long l, String name) throws IOException;

    public void writeLong(long l, String name, long def) throws IOException {
        if (writesDefaults() || l != def) {
            writeLong(l, name);
        }
    }

    public abstract void writeDouble(double d, String name) throws IOException;

    public void writeDouble(double d, String name, double def) throws IOException {
        if (writesDefaults() || d != def) {
            writeDouble(d, name);
        }
    }

    /** Writes a string; null is kept. */
    public abstract void writeUTF(String s, String name) throws IOException;

    public void writeUTF(String s, String name, String def) throws IOException {
        if (writesDefaults() || !StringUtil.equals(s, def)) {
            writeUTF(s, name);
        }
    }

    /** Writes the size of a collection of strings, then each string. */
    public void writeUTF(Collection<String> strings, String name) throws IOException {
        int size = strings == null ? 0 : strings.size();
        startList(name, size);
        if (strings != null) {
            for (Iterator<String> it = strings.iterator(); it.hasNext();) {
                prepareForListItem();
                writeUTF(it.next(), name);
            }
        }
        endList();
    }

    public void writeString(String s, String name) throws IOException {
        writeUTF(s, name);
    }

    public void writeString(Collection<String> strings, String name) throws IOException {
        writeUTF(strings, name);
    }

    /** Writes a string of any length. */
    public void writeLongString(String s, String name) throws IOException {
        writeUTF(s, name);
    }

    public void writeLongString(String s, String name, String def) throws IOException {
        writeUTF(s, name, def);
    }

    /** Writes a password or other secret so that it does not stand in the saved file as plain text. */
    public void writeEncryptedString(String s, String name) throws IOException {
        writeUTF(s == null ? null : SerializationUtil.encrypt(s), name);
    }

    /** Writes a java.io.Serializable value (or null). */
    public abstract void writeObject(Object obj, String name) throws IOException;

    public abstract void startList(String name, int size) throws IOException;

    public abstract void prepareForListItem() throws IOException;

    public abstract void endList() throws IOException;

    /**
     * Writes an object so that a reader that cannot create it can skip it: its size first, then
     * its data.
     */
    public abstract void writeBufferedObject(ParasoftExternalizable obj) throws IOException;

    /** Holds back the following writes until stopBufferingWrites. */
    public abstract void startBufferingWrites() throws IOException;

    /** Writes out what was held back since startBufferingWrites. */
    public abstract void stopBufferingWrites() throws IOException;

    /** True when values equal to their defaults are written too; false lets a format leave them out. */
    protected boolean writesDefaults() {
        return true;
    }

    public abstract void flush() throws IOException;

    public abstract void close() throws IOException;
}
