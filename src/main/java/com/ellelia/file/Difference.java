package com.ellelia.file;

import java.io.IOException;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * One change between two texts in the form of the diff tool: a type such as "3a4,5", "2,3d1" or
 * "5c5", and details of "< old" and "> new" lines ("---" between them for a change).
 */
public class Difference {

    private static final int VERSION = 1;

    private String type;
    private String details;

    public Difference(String type, String details) {
        this.type = type;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public String getDetails() {
        return details;
    }

    public static Difference readFrom(SerializationInput in) throws IOException {
        in.startClass();
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        String type = in.readUTF("type");
        String details = in.readLongString("details");
        in.endClass();
        return new Difference(type, details);
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeUTF(type, "type");
        out.writeLongString(details, "details");
        out.endClass();
    }

    public boolean equals(Object o) {
        return o instanceof Difference && type.equals(((Difference)o).type)
            && details.equals(((Difference)o).details);
    }

    public int hashCode() {
        return type.hashCode();
    }

    public String toString() {
        return type + "\n" + details;
    }
}
