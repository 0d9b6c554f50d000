package com.ellelia.net;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;

/** A reader over an FTP download that owns the session: closing it ends the transfer and disconnects. */
public class FTPReader extends FilterReader {

    private FTPConnection ftp;

    public FTPReader(FTPConnection ftp, Reader reader) {
        super(reader);
        this.ftp = ftp;
    }

    public void close() throws IOException {
        try {
            try {
                super.close();
            } finally {
                try {
                    ftp.closeInputStream();
                } finally {
                    ftp.disconnect();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }
}
