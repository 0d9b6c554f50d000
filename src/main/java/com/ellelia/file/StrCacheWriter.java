package com.ellelia.file;

import java.io.IOException;
import java.util.HashMap;

import com.ellelia.util.SerializationOutput;

/**
 * Writes strings so that each distinct string is written once: later occurrences are written as
 * the number of the first. StrCacheReader reads them back.
 */
public class StrCacheWriter {

    /** Marks a null string. */
    static final int NULL = -2;
    /** Marks a string written out in full, which gets the next number. */
    static final int NEW = -1;

    private HashMap<String, Integer> indexes = new HashMap<String, Integer>();

    public void write(SerializationOutput out, String s) throws IOException {
        if (s == null) {
            out.writeInt(NULL, "strIndex");
            return;
        }
        Integer index = indexes.get(s);
        if (index != null) {
            out.writeInt(index.intValue(), "strIndex");
        } else {
            out.writeInt(NEW, "strIndex");
            out.writeUTF(s, "str");
            indexes.put(s, new Integer(indexes.size()));
        }
    }
}
