package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;

/** An open input stream together with the character encoding its source declared, if any. */
public class InputStreamConnection {

    private InputStream stream;
    private String encoding;

    public InputStreamConnection(InputStream stream) {
        this(stream, null);
    }

    public InputStreamConnection(InputStream stream, String encoding) {
        this.stream = stream;
        this.encoding = encoding;
    }

    public InputStream getStream() {
        return stream;
    }

    /** The declared encoding, or null. */
    public String getEncoding() {
        return encoding;
    }

    /** Closes the stream; a failure to close is only logged. */
    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }
}
