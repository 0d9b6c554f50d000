/*
 * Holds one int and makes a number field, ten columns wide, that edits it. Each change to the
 * field's document copies field.getInt() into the value at once, so no apply step is needed.
 * writeExternal and readExternal store the value behind a version byte of 1 and refuse any other
 * version with UnsupportedVersion.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.io.IOException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ellelia.swing.IntegerTextField;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A whole-number setting, edited in a number field. */
public class ApplyableIntConfiguration extends AbstractApplyableConfiguration {
    private int value;

    public ApplyableIntConfiguration() {
    }

    public ApplyableIntConfiguration(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }

    public void setInt(int value) {
        this.value = value;
    }

    public Component createControl(Branch parent) {
        final IntegerTextField field = new IntegerTextField(value);
        field.setColumns(10);
        // Listening on the document rather than for actions makes the value follow every
        // keystroke, not only Enter. changedUpdate reports attribute changes, which plain text
        // documents do not raise, and is handled the same way.
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                value = field.getInt();
            }

            public void removeUpdate(DocumentEvent e) {
                value = field.getInt();
            }

            public void changedUpdate(DocumentEvent e) {
                value = field.getInt();
            }
        });
        return field;
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        value = in.readInt("value");
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeInt(value, "value");
    }
}
