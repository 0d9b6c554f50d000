package com.ellelia.net;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

/** An input stream that copies what is read to log streams, timing the response in the timed logs. */
public class LoggingInputStream extends FilterInputStream {

    private Vector logs = new Vector();

    public LoggingInputStream(InputStream in) {
        super(in);
    }

    public synchronized void addLogStream(OutputStream log) {
        logs.addElement(log);
    }

    public synchronized void removeLogs() {
        logs.removeAllElements();
    }

    /** Ends the logged response: the logs are flushed and the timed ones take the time of its last byte. */
    public synchronized void finish() throws IOException {
        long now = System.currentTimeMillis();
        for (Iterator it = logs.iterator(); it.hasNext();) {
            OutputStream log = (OutputStream)it.next();
            log.flush();
            if (log instanceof TimedOutputStream && ((TimedOutputStream)log).size() > 0) {
                ((TimedOutputStream)log).setLastByteTime(now);
            }
        }
    }

    public int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            log(new byte[] {(byte)b}, 0, 1);
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            log(b, off, n);
        }
        return n;
    }

    private synchronized void log(byte[] b, int off, int len) throws IOException {
        long now = System.currentTimeMillis();
        for (Iterator it = logs.iterator(); it.hasNext();) {
            OutputStream log = (OutputStream)it.next();
            if (log instanceof TimedOutputStream && ((TimedOutputStream)log).getFirstByteTime() == -1) {
                ((TimedOutputStream)log).setFirstByteTime(now);
            }
            log.write(b, off, len);
        }
    }
}
