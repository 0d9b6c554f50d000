package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/** An input stream of the UTF-8 bytes of a string. */
public class StringInputStream extends ByteArrayInputStream {

    public StringInputStream(String s) {
        super(bytes(s));
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
