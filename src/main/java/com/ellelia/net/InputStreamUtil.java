package com.ellelia.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reading a stream's content into memory. */
public class InputStreamUtil {

    private InputStreamUtil() {
    }

    public static ByteArrayOutputStream readInputStream(InputStream in, boolean keepOpen) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        readInputStream(out, in, keepOpen);
        return out;
    }

    /**
     * Reads the stream to its end into out, or drains it when out is null; the stream is closed
     * unless keepOpen is set (a kept-alive connection reads on).
     */
    public static void readInputStream(ByteArrayOutputStream out, InputStream in, boolean keepOpen) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (out != null) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            if (!keepOpen) {
                in.close();
            }
        }
    }
}
