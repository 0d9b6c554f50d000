/*
 * Presents a stream as a read-only activation data source; a stream that supports mark is rewound
 * on each getInputStream to where it stood when it was wrapped.
 */
package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/** A read-only activation data source over a stream; a stream that supports mark is read from its start each time. */
public class InputStreamDataSource implements DataSource {

    private static final String NL_NAME = "InputStreamDataSource";

    private InputStream in;
    private String contentType;

    public InputStreamDataSource(InputStream in, String contentType) {
        this.in = in;
        this.contentType = contentType;
        // The largest limit keeps the mark valid however much is read; a stream without mark
        // support is handed out as is, so later readers get only what is left.
        if (in.markSupported()) {
            in.mark(Integer.MAX_VALUE);
        }
    }

    public InputStream getInputStream() throws IOException {
        if (in.markSupported()) {
            in.reset();
        }
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException(NetConstants.get("read.only.data.source"));
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return NL_NAME;
    }
}
