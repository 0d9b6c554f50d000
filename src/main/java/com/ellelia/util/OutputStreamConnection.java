package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;

/** An open output stream to a destination; closing it finishes the transfer. */
public class OutputStreamConnection {

    private OutputStream stream;

    public OutputStreamConnection(OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }

    public void close() throws IOException {
        stream.close();
    }
}
