package com.ellelia.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

/** An output stream that copies what it writes to log streams, timing each request in the timed logs. */
public class LoggingOutputStream extends FilterOutputStream {

    private Vector logs = new Vector();

    public LoggingOutputStream(OutputStream out) {
        super(out);
    }

    public synchronized void addLogStream(OutputStream log) {
        logs.addElement(log);
    }

    public synchronized void removeLogs() {
        logs.removeAllElements();
    }

    /** Marks the start of a request: the timed logs take the time of its first byte. */
    public synchronized void beginRequest() {
        long now = System.currentTimeMillis();
        for (Iterator it = logs.iterator(); it.hasNext();) {
            Object log = it.next();
            if (log instanceof TimedOutputStream && ((TimedOutputStream)log).getFirstByteTime() == -1) {
                ((TimedOutputStream)log).setFirstByteTime(now);
            }
        }
    }

    /** Marks the end of a request: the timed logs take the time of its last byte. */
    public synchronized void endRequest() throws IOException {
        long now = System.currentTimeMillis();
        for (Iterator it = logs.iterator(); it.hasNext();) {
            OutputStream log = (OutputStream)it.next();
            log.flush();
            if (log instanceof TimedOutputStream) {
                ((TimedOutputStream)log).setLastByteTime(now);
            }
        }
    }

    public synchronized void write(int b) throws IOException {
        out.write(b);
        for (Iterator it = logs.iterator(); it.hasNext();) {
            ((OutputStream)it.next()).write(b);
        }
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        for (Iterator it = logs.iterator(); it.hasNext();) {
            ((OutputStream)it.next()).write(b, off, len);
        }
    }

    /** Writes to the stream alone, leaving the bytes out of the logs. */
    public synchronized void writeToMainStreamOnly(byte[] b) throws IOException {
        out.write(b);
    }
}
