/*
 * Holds the name of one load test scenario, gives a Swing panel that edits it in place, and writes
 * or reads it as a version byte followed by the name.
 */
package webtool.monkey;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import webtool.monkey.gui.ScenarioPanel;

/**
 * A named plan of a load test run.
 */
public class Scenario implements ControlFactory {
    private static final int VERSION = 1;

    private String name;

    /** For SettingsNode.canPaste, which instantiates the setting type. */
    public Scenario() {
    }

    public Scenario(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Component createControl() {
        return new ScenarioPanel(this);
    }

    /**
     * The name serves as the scenario's text wherever it is shown as a string.
     */
    public String toString() {
        return name;
    }

    void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
    }

    /**
     * A version byte other than VERSION throws UnsupportedVersion before the name is read; the
     * name then goes through the one-argument constructor.
     */
    static Scenario readFrom(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        return new Scenario(FileUtil.readUTF(in, "name"));
    }
}
