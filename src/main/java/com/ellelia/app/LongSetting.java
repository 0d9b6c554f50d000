package com.ellelia.app;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** A preference setting that holds a long whole number. */
public class LongSetting extends PreferenceSetting {

    private long value;

    public LongSetting(SettingProvider provider, long value) {
        super(provider);
        this.value = value;
    }

    /** The value that counts: the parent's while inherited or locked there, else the one set here. */
    public long getValue() {
        PreferenceSetting parent = getEffectiveParent();
        return parent instanceof LongSetting ? ((LongSetting) parent).getValue() : value;
    }

    /** With override the value set here, else the parent's where there is a parent. */
    public long getValue(boolean override) {
        PreferenceSetting parent = getParentFor(override);
        return parent instanceof LongSetting ? ((LongSetting) parent).getValue() : value;
    }

    public long getImmediateValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /** Sets the value and stops inheriting, so that this value counts. */
    public void forceValue(long value) {
        this.value = value;
        setInherit(false);
    }

    public LongSetting readValue(SerializationInput in) throws IOException {
        readStatus(in);
        value = in.readLong("value");
        return this;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        writeStatus(out);
        out.writeLong(value, "value");
    }
}
