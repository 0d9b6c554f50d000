/*
 * Holds the name of one virtual user kind, gives a Swing panel that edits that name in place, and
 * writes or reads it as a version byte followed by the name string; readFrom must see the same
 * order that writeOn produces.
 */
package webtool.monkey;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

import webtool.monkey.gui.MonkeyProfilePanel;

/**
 * A named kind of virtual user of a load test.
 */
public class MonkeyProfile implements ControlFactory {
    private static final int VERSION = 1;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Component createControl() {
        return new MonkeyProfilePanel(this);
    }

    public String toString() {
        return name;
    }

    /**
     * The version byte comes first so readFrom can reject data written in any other layout before
     * it reads the name.
     */
    void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, name, "name");
    }

    static MonkeyProfile readFrom(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        MonkeyProfile p = new MonkeyProfile();
        p.name = FileUtil.readUTF(in, "name");
        return p;
    }
}
