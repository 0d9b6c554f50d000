package com.ellelia.util;

import java.io.OutputStream;

/** An output stream that throws away what is written to it. */
public class NullOutputStream extends OutputStream {

    public void write(int b) {
        // discarded on purpose
    }

    public void write(byte[] b, int off, int len) {
        // discarded on purpose
    }
}
