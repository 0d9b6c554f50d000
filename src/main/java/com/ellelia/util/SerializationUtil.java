/*
 * Static helpers that move a string array (which may be null), vectors of integers or objects, and
 * string or object maps through SerializationOutput, and read them back through
 * SerializationInput. They also turn a secret string into Base64 text and back. Each collection is
 * written as startList with its size, then prepareForListItem before each item, then endList. The
 * matching reader must make the same calls in the same order with the same names for the two
 * streams to line up.
 */
package com.ellelia.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/** Reads and writes arrays, vectors and maps through SerializationInput and SerializationOutput. */
public class SerializationUtil {

    /**
     * The same charset is used to turn a secret into bytes and back, so encrypt and decrypt agree
     * on the byte form.
     */
    private static final String NL_UTF8 = "UTF-8";
    private static final byte[] KEY = {0x3e, 0x13, 0x1b, 0x19, 0x3F, 0x62, 0x57, 0x12};

    private SerializationUtil() {
    }

    /** Encodes a secret for a saved file; decrypt gives it back. */
    static String encrypt(String s) throws IOException {
        // The UTF-8 bytes are masked and then Base64-encoded, so the result is plain text.
        return Base64.encode(mask(s.getBytes(NL_UTF8)));
    }

    static String decrypt(String s) throws IOException {
        try {
            // This undoes encrypt in reverse order. Masking a second time at the same index
            // restores each byte, because XOR with the same values cancels out.
            return new String(mask(Base64.decode(s)), NL_UTF8);
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException raised while decoding comes back as an IOException with
            // the same message, so callers only need to handle IOException.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Each byte is XORed with a key byte, cycling through the key, and with the low eight bits of
     * i * 31. For example, index 9 uses KEY[1] and 279, whose low byte is 23. The output is as
     * long as the input.
     */
    private static byte[] mask(byte[] bytes) {
        byte[] ret = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ret[i] = (byte)(bytes[i] ^ KEY[i % KEY.length] ^ (i * 31));
        }
        return ret;
    }

    /** Writes a secret as DataSerializationOutputStream.writeEncryptedString does. */
    public static void writeEncryptedString(DataOutputStream out, String s) throws IOException {
        new DataSerializationOutputStream(out).writeEncryptedString(s, null);
        // Flushing pushes out anything the DataOutputStream buffered before the method returns.
        out.flush();
    }

    public static String readEncryptedString(DataInputStream in) throws IOException {
        return new DataSerializationInputStream(in).readEncryptedString(null);
    }

    /** Writes an array of strings, which may be null. */
    public static void writeUTF(SerializationOutput out, String[] strings, String name) throws IOException {
        // The boolean tells a null array from an empty one: null writes only false, while an empty
        // array writes true and then a list of size 0.
        out.writeBoolean(strings != null, name + "Exists");
        if (strings != null) {
            out.startList(name, strings.length);
            for (int i = 0; i < strings.length; i++) {
                out.prepareForListItem();
                out.writeUTF(strings[i], name);
            }
            out.endList();
        }
    }

    public static String[] readUTF(SerializationInput in, String name) throws IOException {
        // Nothing more is read when the tag is false, matching writeUTF.
        if (!in.readBoolean(name + "Exists")) {
            return null;
        }
        // The list size fixes the array length, so a size of 0 gives an empty array rather than
        // null.
        int size = in.startList(name);
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            strings[i] = in.readUTF(name);
        }
        in.endList();
        return strings;
    }

    /**
     * Unlike the string array, ints must not be null: ints.size() would throw
     * NullPointerException, and so would unboxing a null element.
     */
    public static void writeInt(SerializationOutput out, Vector<Integer> ints, String name) throws IOException {
        out.startList(name, ints.size());
        for (int i = 0; i < ints.size(); i++) {
            out.prepareForListItem();
            out.writeInt(ints.elementAt(i).intValue(), name);
        }
        out.endList();
    }

    /** Reads integers written by writeInt into the given vector. */
    public static void readInt(SerializationInput in, String name, Vector<Integer> ints) throws IOException {
        // Elements are appended, so anything already in ints stays in front of what is read.
        int size = in.startList(name);
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            ints.addElement(new Integer(in.readInt(name)));
        }
        in.endList();
    }

    public static void writeObject(SerializationOutput out, Vector<Object> objects, String name) throws IOException {
        out.startList(name, objects.size());
        for (int i = 0; i < objects.size(); i++) {
            out.prepareForListItem();
            out.writeObject(objects.elementAt(i), name);
        }
        out.endList();
    }

    /**
     * Like readInt, this appends to the given vector.
     */
    public static void readObject(SerializationInput in, String name, Vector<Object> objects)
        throws IOException, ClassNotFoundException {
        int size = in.startList(name);
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            objects.addElement(in.readObject(name));
        }
        in.endList();
    }

    public static void writeUTFStringStringMap(SerializationOutput out, Map<String, String> map, String name,
        String keyName, String valueName) throws IOException {
        // Each entry is one list item holding two values, key then value, named by keyName and
        // valueName. Entries follow the map's iteration order.
        out.startList(name, map.size());
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            out.prepareForListItem();
            out.writeUTF(entry.getKey(), keyName);
            out.writeUTF(entry.getValue(), valueName);
        }
        out.endList();
    }

    public static void readUTFStringStringMap(SerializationInput in, String name, String keyName,
        String valueName, Map<String, String> map) throws IOException {
        int size = in.startList(name);
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            // The key is read before the value, the order they were written in. A repeated key
            // keeps only the later value, since Map.put replaces it.
            String key = in.readUTF(keyName);
            map.put(key, in.readUTF(valueName));
        }
        in.endList();
    }

    public static void writeObjectObjectMap(SerializationOutput out, Map<Object, Object> map, String name,
        String keyName, String valueName) throws IOException {
        out.startList(name, map.size());
        for (Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Object, Object> entry = it.next();
            out.prepareForListItem();
            out.writeObject(entry.getKey(), keyName);
            out.writeObject(entry.getValue(), valueName);
        }
        out.endList();
    }

    public static void readObjectObjectMap(SerializationInput in, String name, String keyName,
        String valueName, Map<Object, Object> map) throws IOException, ClassNotFoundException {
        int size = in.startList(name);
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            // Reading follows the string map's layout. Entries are added to whatever map already
            // holds.
            Object key = in.readObject(keyName);
            map.put(key, in.readObject(valueName));
        }
        in.endList();
    }
}
