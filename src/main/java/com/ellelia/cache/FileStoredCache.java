/*
 * Appends cache bytes at the end of one random-access file and reads them back by seeking to a
 * ticket's offset. Methods are synchronized, so a seek and its read or write stay together.
 */
package com.ellelia.cache;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.ellelia.util.AppLogger;

/** A StoredCache that appends the data to one file and reads it back from there. */
public class FileStoredCache extends StoredCache {

    private static final String NL_MODE = "rw";

    private File file;
    private RandomAccessFile raf;

    public FileStoredCache(File file) throws IOException {
        this.file = file;
        file.deleteOnExit();
        raf = new RandomAccessFile(file, NL_MODE);
        // Drops earlier file content, so offsets start at zero.
        raf.setLength(0);
    }

    protected synchronized CacheID store(byte[] bytes) throws IOException {
        // For example, after storing 10 bytes and then 4, the second ticket is offset 10, length
        // 4.
        long offset = raf.length();
        raf.seek(offset);
        raf.write(bytes);
        return new CacheID(offset, bytes.length);
    }

    protected synchronized byte[] load(CacheID id) throws IOException {
        byte[] bytes = new byte[id.getLength()];
        raf.seek(id.getOffset());
        raf.readFully(bytes);
        return bytes;
    }

    public synchronized void reset() {
        try {
            // Tickets issued before the reset now point past the end of the file.
            raf.setLength(0);
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    public synchronized void close() {
        try {
            raf.close();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        file.delete();
    }
}
