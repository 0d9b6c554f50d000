/*
 * Computes the CRC-32 checksum of a local file's contents.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/** Checksums of local files. */
public class CalculateCheckSum {

    private CalculateCheckSum() {
    }

    /** The CRC-32 of the file's bytes. */
    public static long getLocalCRC(File f) throws IOException {
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Loops over 8192-byte blocks until read reaches end of file; the finally closes the
            // stream even if a read throws.
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // The value fits in 32 bits, so it is never negative.
        return crc.getValue();
    }
}
