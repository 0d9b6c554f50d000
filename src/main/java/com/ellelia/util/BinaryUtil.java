package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/** Turns a hex view back into bytes. */
public class BinaryUtil {

    /** Width of the hex column: up to 16 two-digit bytes, each followed by a space, plus two spaces. */
    private static final int HEX_WIDTH = 2 + 16 * 3 + 2;

    private BinaryUtil() {
    }

    /**
     * Writes the bytes of a hex view whose lines (Strings or StringBuffers) read
     * "00000010:  0a 41 ...  text": the hex pairs after the colon, up to 16 a line.
     */
    public static void writeBinary(Vector lines, OutputStream out) throws IOException {
        for (int i = 0; i < lines.size(); i++) {
            String line = String.valueOf(lines.elementAt(i));
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String hex = line.substring(colon + 1, Math.min(line.length(), colon + 1 + HEX_WIDTH));
            StringTokenizer st = new StringTokenizer(hex);
            for (int n = 0; n < 16 && st.hasMoreTokens(); n++) {
                String tok = st.nextToken();
                if (tok.length() != 2) {
                    break;
                }
                try {
                    out.write(Integer.parseInt(tok, 16));
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        out.flush();
    }
}
