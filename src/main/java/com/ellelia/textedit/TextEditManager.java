package com.ellelia.textedit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

/**
 * The edits waiting for one file, made when the file had the last-modified time kept here;
 * process() writes the file with all of them made.
 */
public class TextEditManager {
    private static final String NL_ENCODING = "ISO-8859-1";

    private Vector edits = new Vector();
    private long lastModified;

    public TextEditManager() {
    }

    public TextEditManager(long lastModified) {
        this.lastModified = lastModified;
    }

    /** Adds the edit, unless the file changed since the edits held were made; then false. */
    public boolean add(TextEdit edit, long stamp) {
        if (!edits.isEmpty() && stamp != lastModified) {
            return false;
        }
        lastModified = stamp;
        edits.addElement(edit);
        return true;
    }

    public void remove(TextEdit edit) {
        edits.removeElement(edit);
    }

    /** Drops all edits. */
    public void flush() {
        edits.removeAllElements();
    }

    public int size() {
        return edits.size();
    }

    public Iterator iterator() {
        return new Vector(edits).iterator();
    }

    /** Whether an edit that replaces the whole text is among the edits. */
    public boolean isUsingCompleteEdit() {
        for (int i = 0; i < edits.size(); i++) {
            if (!(edits.elementAt(i) instanceof PartialTextEdit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the text of the source file with the edits made to the target file: the partial
     * edits from the end of the text back, so that their places stay right, a partial edit that
     * overlaps one made already being left out; then the others in the order they came.
     */
    public void process(File source, File target) throws IOException {
        String text = read(source);
        Vector partial = new Vector();
        Vector complete = new Vector();
        for (int i = 0; i < edits.size(); i++) {
            Object o = edits.elementAt(i);
            if (o instanceof PartialTextEdit) {
                partial.addElement(o);
            } else {
                complete.addElement(o);
            }
        }
        Collections.sort(partial, new Comparator() {
            public int compare(Object a, Object b) {
                return ((PartialTextEdit)b).getStart() - ((PartialTextEdit)a).getStart();
            }
        });
        int limit = text.length();
        for (int i = 0; i < partial.size(); i++) {
            PartialTextEdit edit = (PartialTextEdit)partial.elementAt(i);
            if (edit.getStart() >= 0 && edit.getEnd() <= limit && edit.getStart() <= edit.getEnd()) {
                text = edit.apply(text);
                limit = edit.getStart();
            }
        }
        for (int i = 0; i < complete.size(); i++) {
            text = ((TextEdit)complete.elementAt(i)).apply(text);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(text.getBytes(NL_ENCODING));
        } finally {
            out.close();
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int)file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, NL_ENCODING);
        } finally {
            in.close();
        }
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        lastModified = in.readLong("lastModified");
        int size = in.readInt("editsSize");
        edits.removeAllElements();
        for (int i = 0; i < size; i++) {
            in.startClass();
            String className = in.readClassName();
            TextEdit edit;
            try {
                edit = (TextEdit)Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                throw new WrappedIOException(e);
            } catch (IllegalAccessException e) {
                throw new WrappedIOException(e);
            }
            edit.readExternal(in);
            in.endClass();
            edits.addElement(edit);
        }
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeLong(lastModified, "lastModified");
        out.writeInt(edits.size(), "editsSize");
        for (int i = 0; i < edits.size(); i++) {
            TextEdit edit = (TextEdit)edits.elementAt(i);
            out.startClass(edit);
            out.writeClassName();
            edit.writeExternal(out);
            out.endClass();
        }
    }
}
