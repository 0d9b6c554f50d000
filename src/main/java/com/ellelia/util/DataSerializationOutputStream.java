/*
 * Writes values to a DataOutputStream in the order they are called, in the layout
 * DataSerializationInputStream reads, with field names ignored. Serialized objects and buffered
 * objects are first built in a byte array so their length can be written before them.
 * startBufferingWrites and stopBufferingWrites swap the current stream for a buffer kept on a
 * stack, so they must be paired. Each stop restores the stream that was current at the matching
 * start and copies the buffered bytes onto it.
 */
package com.ellelia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Stack;

/**
 * Binary SerializationOutput over a data stream: values in write order, strings as a length
 * (-1 for null) and UTF-8 bytes, names left out.
 */
public class DataSerializationOutputStream extends SerializationOutput {

    private static final String NL_UTF8 = "UTF-8";

    /**
     * Kept apart from out because out changes while buffering, and close must reach the underlying
     * stream.
     */
    private OutputStream target;
    private DataOutputStream out;
    /**
     * held and buffers are pushed and popped together, so they always have the same depth.
     */
    private Stack<DataOutputStream> held = new Stack<DataOutputStream>();
    private Stack<ByteArrayOutputStream> buffers = new Stack<ByteArrayOutputStream>();

    public DataSerializationOutputStream(OutputStream os) {
        target = os;
        out = new DataOutputStream(os);
    }

    protected DataOutputStream getDataOutput() {
        return out;
    }

    protected void openClass(Object obj) {
    }

    protected void closeClass() {
    }

    protected void writeClassName(String className) throws IOException {
        writeUTF(className, null);
    }

    /**
     * The narrow form writes only the low 8 bits, and the reader reads them unsigned, so only
     * versions 0 to 255 round-trip.
     */
    protected void writeVersion(int version, boolean wide) throws IOException {
        if (wide) {
            out.writeInt(version);
        } else {
            out.writeByte(version);
        }
    }

    public void writeBoolean(boolean b, String name) throws IOException {
        out.writeBoolean(b);
    }

    public void writeByte(int b, String name) throws IOException {
        out.writeByte(b);
    }

    public void writeInt(int i, String name) throws IOException {
        out.writeInt(i);
    }

    public void writeLong(long l, String name) throws IOException {
        out.writeLong(l);
    }

    public void writeDouble(double d, String name) throws IOException {
        out.writeDouble(d);
    }

    public void writeUTF(String s, String name) throws IOException {
        if (s == null) {
            out.writeInt(-1);
        } else {
            // The prefix is the byte count, not the character count; "é" gives length 2.
            byte[] bytes = s.getBytes(NL_UTF8);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    public void writeObject(Object obj, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(obj);
        // Closing flushes the ObjectOutputStream, so bytes.size() below counts the whole object.
        oos.close();
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    public void startList(String name, int size) throws IOException {
        out.writeInt(size);
    }

    public void prepareForListItem() {
    }

    public void endList() {
    }

    public void writeBufferedObject(ParasoftExternalizable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The current stream is restored in finally, so a failing writeExternal does not leave
        // later writes going into the discarded buffer.
        DataOutputStream saved = out;
        out = new DataOutputStream(bytes);
        try {
            obj.writeExternal(this);
            out.flush();
        } finally {
            out = saved;
        }
        // An object that writes 12 bytes yields the int 12 and then those 12 bytes, 16 bytes in
        // all.
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    public void startBufferingWrites() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        held.push(out);
        buffers.push(bytes);
        out = new DataOutputStream(bytes);
    }

    public void stopBufferingWrites() throws IOException {
        // Flushes the buffer's data stream so every pending byte is in the array before it is
        // copied.
        out.flush();
        out = held.pop();
        // When buffering is nested, the restored stream may itself be an outer buffer, so the
        // bytes travel outward one level at a time.
        buffers.pop().writeTo(out);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.flush();
        target.close();
    }
}
