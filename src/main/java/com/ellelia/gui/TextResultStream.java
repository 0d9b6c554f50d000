package com.ellelia.gui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.ellelia.app.App;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

/**
 * An output stream whose text goes, line by line, to the text result window of its name, which
 * it makes and registers where there is none; so the text is kept with or without a console.
 */
public class TextResultStream extends SerializedOutputStream {
    private static final String NL_ENCODING = "UTF-8";

    private String name;
    private ByteArrayOutputStream line = new ByteArrayOutputStream();

    public TextResultStream() {
    }

    public TextResultStream(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getStreamTypeName() {
        return GuiConstants.get("text.result.window");
    }

    public synchronized void write(int b) throws IOException {
        line.write(b);
        if (b == '\n') {
            flush();
        }
    }

    public synchronized void flush() throws IOException {
        if (line.size() == 0) {
            return;
        }
        String text = line.toString(NL_ENCODING);
        line.reset();
        TextResultWindow window = getWindow();
        if (window != null) {
            window.append(text);
        }
    }

    public void close() throws IOException {
        flush();
    }

    /** The window of the stream's name, made and kept by the result window manager where missing. */
    private TextResultWindow getWindow() {
        ResultWindowManager manager = (ResultWindowManager)App.getAppFeature(ResultWindowManager.class);
        if (manager == null) {
            Console console = App.getAppConsole();
            if (console == null) {
                return null;
            }
            manager = console.getResultWindowManager();
        }
        ResultWindow window = manager.getWindow(name);
        if (!(window instanceof TextResultWindow)) {
            window = new TextResultWindow(name);
            manager.addWindow(name, window);
        }
        return (TextResultWindow)window;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        name = in.readUTF("name", (String)null);
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        super.writeExternal(out);
        out.writeByteVersion(1);
        if (name != null) {
            out.writeUTF(name, "name");
        }
    }
}
