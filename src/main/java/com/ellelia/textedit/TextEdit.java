package com.ellelia.textedit;

import java.io.IOException;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** A change to the text of a file, kept until the edits of the file are carried out together. */
public abstract class TextEdit {
    /** The text with the change made. */
    public abstract String apply(String text);

    /** What the change does, for the user. */
    public abstract String basicMessage();

    public abstract void readExternal(SerializationInput in) throws IOException;

    public abstract void writeExternal(SerializationOutput out) throws IOException;

    public String toString() {
        return basicMessage();
    }
}
