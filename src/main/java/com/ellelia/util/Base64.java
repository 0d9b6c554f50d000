package com.ellelia.util;

import java.io.UnsupportedEncodingException;

/** Base64 encoding of bytes and strings (RFC 2045 alphabet, no line breaks). */
public class Base64 {

    private static final String NL_UTF8 = "UTF-8";

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /** Encodes the UTF-8 bytes of a string. */
    public static String encode(String s) {
        try {
            return encode(s.getBytes(NL_UTF8));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes text, ignoring whitespace and line breaks in it. */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
