/*
 * Holds one file's name and bytes for a request that carries that file. A subclass calls read to
 * fill both from a BaseLocation, writeExternal sends them under the keys "name" and "data", and
 * readExternal fills them on the receiving side.
 */
package webtool.app.message;

import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A request that carries the contents of a file of the sending program.
 */
abstract class FileTransfer extends WebtoolRequest {

    protected String name;
    /**
     * Stays null when no file was given or reading failed, which is why the receiving subclasses
     * test it before writing.
     */
    protected byte[] data;

    /** Reads the file to send; one that cannot be read is sent empty. */
    protected void read(BaseLocation file) {
        if (file == null) {
            return;
        }
        name = file.getName();
        try {
            InputStream is = file.openInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop, and each pass copies only
                // the n bytes just read.
                while ((n = is.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                data = bytes.toByteArray();
            } finally {
                // Closing in finally releases the stream even when a read throws.
                is.close();
            }
        } catch (IOException e) {
            // The failure is only logged, so name is set while data stays null, and the request
            // can still be sent.
            AppLogger.logException(e);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeUTF(name, "name", null);
        out.writeObject(data, "data");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        name = in.readUTF("name", (String) null);
        try {
            data = (byte[]) in.readObject("data");
        } catch (ClassNotFoundException e) {
            // Only the message is kept, so callers handle a single IOException type.
            throw new IOException(e.getMessage());
        }
    }
}
