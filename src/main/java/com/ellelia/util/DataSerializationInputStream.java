/*
 * Reads back, in the same order, the values a DataSerializationOutputStream wrote. Primitives come
 * straight from a DataInputStream, and strings come as an int length followed by that many UTF-8
 * bytes. Java-serialized objects and buffered objects come as a length-prefixed block. Field names
 * passed to the read methods are ignored, and the class, list-item and end markers do nothing,
 * because the binary layout holds only values and list sizes. Callers must therefore read exactly
 * the types, in exactly the order, that were written, since nothing in the stream marks where one
 * value ends.
 */
package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/** Binary SerializationInput that reads what a DataSerializationOutputStream wrote. */
public class DataSerializationInputStream extends SerializationInput {

    private static final String NL_UTF8 = "UTF-8";

    private DataInputStream in;
    /**
     * Optional loader tried first when resolving classes in readObject; null means only the
     * default lookup is used.
     */
    private ClassLoader loader;

    public DataSerializationInputStream(InputStream is) {
        this(is, null);
    }

    protected DataSerializationInputStream(InputStream is, ClassLoader loader) {
        in = new DataInputStream(is);
        this.loader = loader;
    }

    public void startClass() {
    }

    public void endClass() {
    }

    public String readClassName() throws IOException {
        // Class names are stored as ordinary length-prefixed strings, so a negative length gives a
        // null name.
        return readUTF(null);
    }

    protected int readVersion(boolean wide) throws IOException {
        // Must match the writer's choice: wide is a 4-byte int, narrow is one byte read unsigned,
        // so 0 to 255.
        return wide ? in.readInt() : in.readUnsignedByte();
    }

    public boolean readBoolean(String name) throws IOException {
        return in.readBoolean();
    }

    public byte readByte(String name) throws IOException {
        return in.readByte();
    }

    public int readInt(String name) throws IOException {
        return in.readInt();
    }

    public long readLong(String name) throws IOException {
        return in.readLong();
    }

    public double readDouble(String name) throws IOException {
        return in.readDouble();
    }

    public String readUTF(String name) throws IOException {
        // The length counts bytes, not characters, and a negative value stands for null, so -1
        // gives null while 0 gives an empty string.
        int len = in.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        in.readFully(bytes);
        return new String(bytes, NL_UTF8);
    }

    public Object readObject(String name) throws IOException, ClassNotFoundException {
        // The object's serialized bytes are read in full first, so the ObjectInputStream below
        // never reads past them into the next value.
        int len = in.readInt();
        byte[] bytes = new byte[len];
        in.readFully(bytes);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            // Looks the class up through the given loader when there is one, and falls back to the
            // default resolution when that loader lacks it.
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (loader != null) {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        // fall back on the default lookup
                    }
                }
                return super.resolveClass(desc);
            }
        };
        // The filter is set before readObject so that it applies to the whole object graph.
        ois.setObjectInputFilter(OBJECT_FILTER);
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    public int startList(String name) throws IOException {
        return in.readInt();
    }

    public void prepareForListItem() {
    }

    public void endList() {
    }

    public void readBufferedObject(ParasoftExternalizable obj, DeserializationListener listener)
        throws IOException, ClassNotFoundException {
        // Reads and drops the byte count writeBufferedObject put in front; the object then reads
        // its own fields in order.
        in.readInt();
        if (listener != null) {
            // The listener sees the object before readExternal fills it in.
            listener.createdObject(obj);
        }
        obj.readExternal(this);
    }

    public void skip(int size) throws IOException {
        int left = size;
        // skipBytes may skip fewer bytes than asked, so this loops; for size 10 it might skip 4
        // and then 6, and a result of 0 means the data ran out.
        while (left > 0) {
            int n = in.skipBytes(left);
            if (n <= 0) {
                throw new EOFException();
            }
            left -= n;
        }
    }

    public void close() throws IOException {
        in.close();
    }
}
