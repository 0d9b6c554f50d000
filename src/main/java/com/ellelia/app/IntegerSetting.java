package com.ellelia.app;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** A preference setting that holds a whole number. */
public class IntegerSetting extends PreferenceSetting {

    private int value;

    public IntegerSetting(SettingProvider provider, int value) {
        super(provider);
        this.value = value;
    }

    /** The value that counts: the parent's while inherited or locked there, else the one set here. */
    public int getValue() {
        PreferenceSetting parent = getEffectiveParent();
        return parent instanceof IntegerSetting ? ((IntegerSetting) parent).getValue() : value;
    }

    /** With override the value set here, else the parent's where there is a parent. */
    public int getValue(boolean override) {
        PreferenceSetting parent = getParentFor(override);
        return parent instanceof IntegerSetting ? ((IntegerSetting) parent).getValue() : value;
    }

    public int getImmediateValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** Sets the value and stops inheriting, so that this value counts. */
    public void forceValue(int value) {
        this.value = value;
        setInherit(false);
    }

    public IntegerSetting readValue(SerializationInput in) throws IOException {
        readStatus(in);
        value = in.readInt("value");
        return this;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        writeStatus(out);
        out.writeInt(value, "value");
    }
}
