/*
 * Keeps a text value chosen from a fixed set of choices, edited through a combo box control. Only
 * the value is stored: writeExternal puts its own version byte of 1 ahead of the parent's version
 * byte and value. readExternal checks both bytes in that order. The choices come from init and are
 * never written.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.io.IOException;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A text setting chosen from a list of choices. */
public class ApplyableStringEnumerationConfiguration extends ApplyableStringConfiguration {
    private String[] choices = new String[0];

    public ApplyableStringEnumerationConfiguration() {
    }

    public ApplyableStringEnumerationConfiguration(String value) {
        super(value);
    }

    public void init(String name, String[] choices) {
        init(name);
        // A null choices array becomes an empty one, so the combo box always gets an array.
        this.choices = choices == null ? new String[0] : choices;
    }

    public String[] getChoices() {
        return choices;
    }

    public Component createControl(Branch parent) {
        return new ApplyableStringEnumerationConfigurationControl(this);
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        super.writeExternal(out);
    }
}
