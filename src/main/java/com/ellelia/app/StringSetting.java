package com.ellelia.app;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** A preference setting that holds a text. */
public class StringSetting extends PreferenceSetting {

    private String value;

    public StringSetting(SettingProvider provider, String value) {
        super(provider);
        this.value = value;
    }

    /** The value that counts: the parent's while inherited or locked there, else the one set here. */
    public String getValue() {
        PreferenceSetting parent = getEffectiveParent();
        return parent instanceof StringSetting ? ((StringSetting) parent).getValue() : value;
    }

    /** With override the value set here, else the parent's where there is a parent. */
    public String getValue(boolean override) {
        PreferenceSetting parent = getParentFor(override);
        return parent instanceof StringSetting ? ((StringSetting) parent).getValue() : value;
    }

    public String getImmediateValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Sets the value and stops inheriting, so that this value counts. */
    public void forceValue(String value) {
        this.value = value;
        setInherit(false);
    }

    public StringSetting readValue(SerializationInput in) throws IOException {
        readStatus(in);
        value = in.readUTF("value");
        return this;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        writeStatus(out);
        out.writeUTF(value, "value");
    }
}
