/*
 * Turns a stream of string indexes back into strings, keeping a table of those already read; one
 * reader serves one stream from its start.
 */
package com.ellelia.file;

import java.io.IOException;
import java.util.Vector;

import com.ellelia.util.SerializationInput;

/** Reads strings written by a StrCacheWriter, in the same order they were written. */
public class StrCacheReader {

    private Vector<String> strings = new Vector<String>();

    public String read(SerializationInput in) throws IOException {
        int index = in.readInt("strIndex");
        if (index == StrCacheWriter.NULL) {
            return null;
        }
        if (index == StrCacheWriter.NEW) {
            String s = in.readUTF("str");
            // Appending keeps each string's position equal to the writer's numbering, so
            // "a","b","a" arrives as NEW a, NEW b, then 0.
            strings.addElement(s);
            return s;
        }
        if (index < 0 || index >= strings.size()) {
            throw new IOException(FileConstants.get("bad.string.index.compound", String.valueOf(index)));
        }
        return strings.elementAt(index);
    }
}
