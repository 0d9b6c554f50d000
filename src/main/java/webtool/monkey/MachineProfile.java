/*
 * Holds the host name, port and reachability status of one load-test machine and creates a
 * MachineProfilePanel to edit it. writeOn stores the name and then the port behind a version byte,
 * and readFrom reads them back in that order. Status is not serialized, so a profile that has just
 * been read starts at STATUS_OK.
 */
package webtool.monkey;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import webtool.monkey.gui.MachineProfilePanel;

/**
 * A machine, by host name and port, that runs virtual users in a load test.
 */
public class MachineProfile implements ControlFactory {
    private static final int VERSION = 1;
    /** Status of a machine that answered. */
    public static final int STATUS_OK = 0;
    /** Status of a machine that could not be reached. */
    public static final int STATUS_ERROR = 1;

    private String name;
    private int port;
    /**
     * Starts as STATUS_OK and is never written out, so it does not survive a save and a reload.
     */
    private int status = STATUS_OK;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Component createControl() {
        return new MachineProfilePanel(this);
    }

    public String toString() {
        // A port of 0 shows the bare name, for example "host", while port 8080 gives "host:8080".
        return port == 0 ? name : name + ":" + port;
    }

    void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
        out.writeInt(port, "port");
    }

    static MachineProfile readFrom(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        // Unlike the MQ configurations, this requires VERSION exactly rather than a range.
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        MachineProfile mp = new MachineProfile();
        // Fields must be read in the order writeOn wrote them: name, then port.
        mp.name = FileUtil.readUTF(in, "name");
        mp.port = in.readInt("port");
        return mp;
    }
}
