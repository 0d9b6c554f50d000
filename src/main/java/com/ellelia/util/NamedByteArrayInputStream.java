package com.ellelia.util;

import java.io.ByteArrayInputStream;

/** Bytes in memory that stand for a file of the given name. */
public class NamedByteArrayInputStream extends ByteArrayInputStream {

    private String name;

    public NamedByteArrayInputStream(byte[] bytes, String name) {
        super(bytes);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
