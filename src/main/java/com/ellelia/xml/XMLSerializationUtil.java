package com.ellelia.xml;

import java.io.BufferedInputStream;
import java.io.IOException;

/** Tells the XML save format from the binary one, and names the parts of the XML format. */
public class XMLSerializationUtil {

    static final String CLASS = "Class";
    static final String TYPE = "type";
    static final String VERSION = "Version";
    static final String LIST = "List";
    static final String ITEM = "Item";
    static final String SIZE = "size";
    static final String BUFFERED = "Buffered";
    static final String FIELD = "Field";
    static final String NAME = "name";
    static final String NIL = "nil";
    static final String ENCODING = "enc";
    static final String BASE64 = "base64";
    static final String PRODUCT_VERSION = "productVersion";
    static final String SP_VERSION = "spVersion";
    static final String DEFAULT_ROOT = "Serialization";

    private static final int PEEK = 64;

    private XMLSerializationUtil() {
    }

    /** True when the stream starts (after a byte order mark and whitespace) with '<'; the stream is reset. */
    public static boolean isXMLStream(BufferedInputStream in) throws IOException {
        in.mark(PEEK);
        try {
            for (int i = 0; i < PEEK; i++) {
                int b = in.read();
                if (b < 0) {
                    return false;
                }
                if (b == '<') {
                    return true;
                }
                if (b != 0xEF && b != 0xBB && b != 0xBF && b != ' ' && b != '\t' && b != '\r' && b != '\n') {
                    return false;
                }
            }
            return false;
        } finally {
            in.reset();
        }
    }

    /** The element name for a field: the field name when it is a plain XML name, else Field. */
    static String tagFor(String name) {
        if (name == null || name.length() == 0 || !Character.isLetter(name.charAt(0))) {
            return FIELD;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
                return FIELD;
            }
        }
        return name;
    }

    /** True when every character may stand in XML text. */
    static boolean isXMLText(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 && c != '\t' && c != '\n') {
                return false;
            }
            if (c == 0xFFFE || c == 0xFFFF || Character.isSurrogate(c)) {
                return false;
            }
        }
        return true;
    }
}
