/*
 * Ties an upload stream to its FTP session, so one close finishes the stream, then the transfer,
 * then the connection, in that order.
 */
package com.ellelia.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import com.ellelia.util.OutputStreamConnection;

/** An upload to an FTP session that owns the session: closing it ends the transfer and disconnects. */
public class FTPOutputStreamConnection extends OutputStreamConnection {

    private FTPConnection ftp;

    public FTPOutputStreamConnection(FTPConnection ftp, OutputStream out) {
        super(out);
        this.ftp = ftp;
    }

    public void close() throws IOException {
        try {
            try {
                super.close();
            } finally {
                try {
                    // This runs even when closing the stream failed, and the disconnect below runs
                    // even when this fails.
                    ftp.closeOutputStream();
                } finally {
                    ftp.disconnect();
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again and the interrupt is reported as an
            // InterruptedIOException, since close may only throw IOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }
}
