/*
 * Holds one message as bytes or as text and converts between them lazily. getBytes encodes the
 * string and getString decodes the bytes, each caching its result in the field that was empty. The
 * setters clear the other form so the two never disagree. concat builds a new byte-backed wrapper
 * from mixed parts.
 */
package com.ellelia.net;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/** A message held as bytes and as text in one character encoding; whichever is set, the other is made from it when asked. */
public class ByteStringWrapper {

    private byte[] bytes;
    private String string;
    private String encoding;

    public ByteStringWrapper(String string, String encoding) {
        this.string = string;
        this.encoding = encoding;
    }

    public ByteStringWrapper(byte[] bytes, String encoding) {
        this.bytes = bytes;
        this.encoding = encoding;
    }

    public String getCharacterEncoding() {
        return encoding;
    }

    public byte[] getBytes() {
        // Converts only when the bytes are missing. A null encoding, or an encoding name the
        // platform does not support, falls back to the platform's default charset, so the bytes
        // may not be in the stated encoding.
        if (bytes == null && string != null) {
            try {
                bytes = encoding == null ? string.getBytes() : string.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                bytes = string.getBytes();
            }
        }
        return bytes;
    }

    public String getString() {
        if (string == null && bytes != null) {
            try {
                string = encoding == null ? new String(bytes) : new String(bytes, encoding);
            } catch (UnsupportedEncodingException e) {
                string = new String(bytes);
            }
        }
        return string;
    }

    /**
     * Encodes the text first when only text is held; returns 0 when neither form is set.
     */
    public int getByteLength() {
        byte[] b = getBytes();
        return b == null ? 0 : b.length;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        this.string = null;
    }

    public void setString(String string) {
        this.string = string;
        this.bytes = null;
    }

    /** Joins texts, byte arrays and wrappers into one wrapper in the encoding; a wrapper of another encoding is re-encoded. */
    public static ByteStringWrapper concat(String encoding, List<? extends Object> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Iterator<? extends Object> it = parts.iterator(); it.hasNext();) {
            Object part = it.next();
            byte[] b;
            // Null parts are skipped, and byte arrays are written as they are, with no
            // re-encoding.
            if (part == null) {
                continue;
            } else if (part instanceof byte[]) {
                b = (byte[])part;
            } else if (part instanceof ByteStringWrapper
                && equalEncodings(encoding, ((ByteStringWrapper)part).getCharacterEncoding())) {
                b = ((ByteStringWrapper)part).getBytes();
            } else {
                // A wrapper in another encoding is decoded with its own encoding and encoded again
                // in the target. For example, an ISO-8859-1 wrapper joined into UTF-8 becomes
                // UTF-8 bytes. Any other object goes through toString.
                String s = part instanceof ByteStringWrapper ? ((ByteStringWrapper)part).getString() : part.toString();
                b = new ByteStringWrapper(s, encoding).getBytes();
            }
            if (b != null) {
                out.write(b, 0, b.length);
            }
        }
        return new ByteStringWrapper(out.toByteArray(), encoding);
    }

    /**
     * Compares names case-insensitively, so utf-8 matches UTF-8; two nulls also match.
     */
    private static boolean equalEncodings(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public String toString() {
        return getString();
    }
}
