package com.ellelia.net;

import com.ellelia.util.AppLogger;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import com.ellelia.util.InputStreamConnection;

/** A download from an FTP session that owns the session: closing it ends the transfer and disconnects. */
public class FTPInputStreamConnection extends InputStreamConnection {

    private FTPConnection ftp;

    public FTPInputStreamConnection(FTPConnection ftp, InputStream in) {
        this(ftp, in, null);
    }

    public FTPInputStreamConnection(FTPConnection ftp, InputStream in, String encoding) {
        super(in, encoding);
        this.ftp = ftp;
    }

    /** Closes the stream, ends the transfer and disconnects; failures are only logged. */
    public void close() {
        super.close();
        try {
            try {
                ftp.closeInputStream();
            } finally {
                ftp.disconnect();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }
}
