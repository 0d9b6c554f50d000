package webtool.app.message;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A message between two running programs: written with its class name, so the reader builds the
 * same kind of message.
 */
public abstract class WebtoolMessage {

    private static final int VERSION = 1;

    /** Writes the message and sends it on at once. */
    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        out.writeByteVersion(VERSION);
        writeExternal(out);
        out.endClass();
        out.flush();
    }

    /** Reads the next message; a class name that is no message is refused. */
    public static WebtoolMessage readFrom(SerializationInput in) throws IOException {
        in.startClass();
        String name = in.readClassName();
        WebtoolMessage msg;
        try {
            Class c = Class.forName(name);
            if (!WebtoolMessage.class.isAssignableFrom(c)) {
                throw new IOException(name);
            }
            msg = (WebtoolMessage) c.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        msg.readExternal(in);
        in.endClass();
        return msg;
    }

    /** Writes the fields of the message; a message without fields writes none. */
    protected void writeExternal(SerializationOutput out) throws IOException {
    }

    protected void readExternal(SerializationInput in) throws IOException {
    }

    public String toString() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
