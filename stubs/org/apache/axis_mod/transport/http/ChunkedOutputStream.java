// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod.transport.http;

import java.io.OutputStream;

/** Writes an HTTP body in chunks; eos() ends it. The Axis 1.4 stream does the work. */
public class ChunkedOutputStream extends org.apache.axis.transport.http.ChunkedOutputStream {

    public ChunkedOutputStream(OutputStream out) {
        super(out);
    }
}
