/*
 * Holds one text value and makes a 20-column text field that edits it, copying the field's text
 * into the value on every document change, so no apply step is needed. A null value shows as an
 * empty field. Once the field is edited, the value is its text, even when that text is empty.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A text setting, edited in a text field. */
public class ApplyableStringConfiguration extends AbstractApplyableConfiguration {
    private String value;

    public ApplyableStringConfiguration() {
    }

    public ApplyableStringConfiguration(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    public void setString(String value) {
        this.value = value;
    }

    public Component createControl(Branch parent) {
        final JTextField field = new JTextField(value == null ? "" : value, 20);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                value = field.getText();
            }

            public void removeUpdate(DocumentEvent e) {
                value = field.getText();
            }

            public void changedUpdate(DocumentEvent e) {
                value = field.getText();
            }
        });
        return field;
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        // null is passed as the second argument for the case where writeExternal stored no value.
        value = in.readUTF("value", (String)null);
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        // A null value writes the version byte only.
        if (value != null) {
            out.writeUTF(value, "value");
        }
    }
}
