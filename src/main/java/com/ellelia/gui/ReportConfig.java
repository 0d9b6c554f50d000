package com.ellelia.gui;

import java.io.IOException;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A named report configuration; those the user makes are custom ones and may be removed. */
public class ReportConfig implements ParasoftExternalizable {
    private String name;
    private boolean custom = true;

    public ReportConfig() {
    }

    public ReportConfig(String name) {
        this.name = name;
    }

    public ReportConfig(String name, boolean custom) {
        this.name = name;
        this.custom = custom;
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }

    public ReportConfigPanel createControl() {
        return new ReportConfigPanel(this);
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        name = in.readUTF("name");
        custom = in.readBoolean("custom");
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeUTF(name, "name");
        out.writeBoolean(custom, "custom");
    }

    public String toString() {
        return name;
    }
}
