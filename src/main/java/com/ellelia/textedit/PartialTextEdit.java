/*
 * Replaces the half-open range from start to end of a string with a replacement text. It
 * serializes as a version byte, start, end and the replacement.
 */
package com.ellelia.textedit;

import java.io.IOException;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** Replaces the characters from start up to end, not included, with a new text. */
public class PartialTextEdit extends TextEdit {
    private int start;
    private int end;
    private String replacement;

    public PartialTextEdit() {
    }

    /** Removes the characters from start up to end. */
    public PartialTextEdit(int start, int end) {
        this(start, end, "");
    }

    public PartialTextEdit(int start, int end, String replacement) {
        this.start = start;
        this.end = end;
        // A null replacement becomes "", so apply and writeUTF never see null.
        this.replacement = replacement == null ? "" : replacement;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getReplacement() {
        return replacement;
    }

    public String apply(String text) {
        // For "hello world", start 0, end 5 and replacement "bye", the result is "bye world".
        // Indexes out of range make substring throw, and TextEditManager checks the range before
        // it calls this.
        return text.substring(0, start) + replacement + text.substring(end);
    }

    public String basicMessage() {
        // start, end and the replacement fill the pattern's arguments 0, 1 and 2.
        return TextEditConstants.get("replace.compound",
            new Object[] {String.valueOf(start), String.valueOf(end), replacement});
    }

    public void readExternal(SerializationInput in) throws IOException {
        // Class framing is handled by the caller. The field order must match writeExternal.
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        start = in.readInt("start");
        end = in.readInt("end");
        replacement = in.readUTF("replacement");
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeInt(start, "start");
        out.writeInt(end, "end");
        out.writeUTF(replacement, "replacement");
    }
}
