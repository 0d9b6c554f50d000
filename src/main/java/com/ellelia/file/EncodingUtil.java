package com.ellelia.file;

import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

/** Converting between text and bytes in named encodings, and guessing the encoding of bytes. */
public class EncodingUtil {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_UTF16BE = "UTF-16BE";
    private static final String NL_UTF16LE = "UTF-16LE";
    private static final String NL_ENCODING_ATTR = "encoding=";

    private EncodingUtil() {
    }

    /** The names of the encodings this Java supports, sorted. */
    public static Vector<String> getAvailableCharSets() {
        return new Vector<String>(Charset.availableCharsets().keySet());
    }

    /** The bytes of the text in the encoding, or in the default one when it is null or unknown. */
    public static byte[] getEncodedBytes(String text, String encoding) {
        if (encoding != null) {
            try {
                return text.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                // use the default encoding
            }
        }
        return text.getBytes();
    }

    /** The text of the bytes in the encoding, or in the default one when it is null or unknown. */
    public static String getEncodedString(byte[] bytes, String encoding) {
        if (encoding != null) {
            try {
                return new String(bytes, encoding);
            } catch (UnsupportedEncodingException e) {
                // use the default encoding
            }
        }
        return new String(bytes);
    }

    /** A reader of the stream in the encoding, or in the default one when it is null or unknown. */
    public static InputStreamReader createInputStreamReader(InputStream in, String encoding) {
        if (encoding != null) {
            try {
                return new InputStreamReader(in, encoding);
            } catch (UnsupportedEncodingException e) {
                // use the default encoding
            }
        }
        return new InputStreamReader(in);
    }

    public static String getEncodedString(ByteArrayOutputStream bytes, String encoding) {
        return getEncodedString(bytes.toByteArray(), encoding);
    }

    /**
     * The encoding of the bytes: the one a byte order mark names, else (for XML, when asked) the
     * one the XML declaration names, else null.
     */
    public static String getEncoding(byte[] bytes, boolean xml) throws IOException {
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return NL_UTF8;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return NL_UTF16BE;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return NL_UTF16LE;
        }
        if (xml) {
            String head;
            try {
                head = new String(bytes, 0, Math.min(bytes.length, 200), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            int decl = head.indexOf("?>");
            int i = head.indexOf(NL_ENCODING_ATTR);
            if (head.startsWith("<?xml") && i > 0 && (decl < 0 || i < decl) && i + NL_ENCODING_ATTR.length() < head.length()) {
                char quote = head.charAt(i + NL_ENCODING_ATTR.length());
                int end = head.indexOf(quote, i + NL_ENCODING_ATTR.length() + 1);
                if ((quote == '"' || quote == '\'') && end > 0) {
                    return head.substring(i + NL_ENCODING_ATTR.length() + 1, end);
                }
            }
        }
        return null;
    }
}
