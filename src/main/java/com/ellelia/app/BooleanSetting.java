package com.ellelia.app;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** A preference setting that holds a flag. */
public class BooleanSetting extends PreferenceSetting {

    private boolean value;

    public BooleanSetting(SettingProvider provider, boolean value) {
        super(provider);
        this.value = value;
    }

    /** The value that counts: the parent's while inherited or locked there, else the one set here. */
    public boolean getValue() {
        PreferenceSetting parent = getEffectiveParent();
        return parent instanceof BooleanSetting ? ((BooleanSetting) parent).getValue() : value;
    }

    /** With override the value set here, else the parent's where there is a parent. */
    public boolean getValue(boolean override) {
        PreferenceSetting parent = getParentFor(override);
        return parent instanceof BooleanSetting ? ((BooleanSetting) parent).getValue() : value;
    }

    public boolean getImmediateValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    /** Sets the value and stops inheriting, so that this value counts. */
    public void forceValue(boolean value) {
        this.value = value;
        setInherit(false);
    }

    public BooleanSetting readValue(SerializationInput in) throws IOException {
        readStatus(in);
        value = in.readBoolean("value");
        return this;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        writeStatus(out);
        out.writeBoolean(value, "value");
    }
}
