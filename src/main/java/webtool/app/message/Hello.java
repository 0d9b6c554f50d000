package webtool.app.message;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolApp;

/**
 * The first message of each side, with the version of the program, which must be the same on both.
 */
public class Hello extends WebtoolMessage {

    private String version;

    public Hello() {
    }

    public Hello(WebtoolApp app) {
        version = app.getVersion();
    }

    public String getVersion() {
        return version;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeUTF(version, "version");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        version = in.readUTF("version");
    }

    public String toString() {
        return super.toString() + " " + version;
    }
}
