/*
 * Shows web pages either through the platform's default browser or by starting a browser program
 * with the page as its argument. The type and an optional program path decide which. getProgram
 * turns them into a program, or null, and show uses the desktop browse action for null and starts
 * a process otherwise. The two settings are saved and restored through the serialization streams
 * as version 1.
 */
package com.ellelia.help;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * The web browser that pages are shown in: the machine's default browser, or a browser program
 * (Firefox, Internet Explorer or another) started with the page.
 */
public class WebBrowser implements HtmlViewer {
    /**
     * The stored type values. BrowserConfiguration uses them as its radio button indices, so their
     * order matters.
     */
    public static final int DEFAULT = 0;
    public static final int FIREFOX = 1;
    public static final int IE = 2;
    public static final int OTHER = 3;

    private static final String[] NL_FIREFOX_PATHS = {
        "/usr/bin/firefox", "/usr/local/bin/firefox", "/snap/bin/firefox",
        "/Applications/Firefox.app/Contents/MacOS/firefox",
        "C:\\Program Files\\Mozilla Firefox\\firefox.exe",
        "C:\\Program Files (x86)\\Mozilla Firefox\\firefox.exe"};
    private static final String NL_IE_PATH = "C:\\Program Files\\Internet Explorer\\iexplore.exe";

    private int type = DEFAULT;
    private String executable;

    public WebBrowser() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    /** The Firefox program of this machine, or null where none is found. */
    public static String getFirefoxPath() {
        // The known install locations are checked first, in list order, then each PATH directory
        // for a file named firefox. The first file that exists wins.
        for (int i = 0; i < NL_FIREFOX_PATHS.length; i++) {
            if (new File(NL_FIREFOX_PATHS[i]).isFile()) {
                return NL_FIREFOX_PATHS[i];
            }
        }
        String path = System.getenv("PATH");
        if (path != null) {
            String[] dirs = path.split(File.pathSeparator);
            for (int i = 0; i < dirs.length; i++) {
                File f = new File(dirs[i], "firefox");
                if (f.isFile()) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /** The program that shows pages, or null where the machine's default browser does. */
    private String getProgram() {
        switch (type) {
        case FIREFOX:
            // A configured path overrides the built-in lookup. For example, type FIREFOX with no
            // path uses whatever getFirefoxPath finds; if that is null, show uses the default
            // browser instead.
            return executable != null ? executable : getFirefoxPath();
        case IE:
            return executable != null ? executable : NL_IE_PATH;
        case OTHER:
            return executable;
        default:
            return null;
        }
    }

    public boolean show(File file) {
        return show(file.toURI().toString());
    }

    /** Shows the page, given by URL or file path; false where no browser could show it. */
    public boolean show(String location) {
        String program = getProgram();
        try {
            if (program == null) {
                // The desktop browse action is used only when the platform supports it. Otherwise
                // false is returned without trying anything else.
                if (!Desktop.isDesktopSupported()
                        || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    return false;
                }
                Desktop.getDesktop().browse(toURI(location));
                return true;
            }
            // The page is passed as the program's only argument, and the child's output and errors
            // go to this program's own streams.
            Process process = new ProcessBuilder(new String[] {program, location})
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            // The child's standard input is closed at once. True is returned as soon as the
            // process starts, without waiting for the browser to load the page.
            process.getOutputStream().close();
            return true;
        } catch (IOException e) {
            AppLogger.logException(e);
            return false;
        } catch (URISyntaxException e) {
            AppLogger.logException(e);
            return false;
        }
    }

    private static URI toURI(String location) throws URISyntaxException {
        File file = new File(location);
        // An absolute path to an existing file becomes a file URI, for example for a file at
        // /docs/index.html. Anything else must already parse as a URI.
        if (file.isAbsolute() && file.exists()) {
            return file.toURI();
        }
        return new URI(location);
    }

    public static WebBrowser readFrom(SerializationInput in) throws IOException {
        WebBrowser browser = new WebBrowser();
        in.startClass();
        int version = in.readIntVersion();
        // Only version 1 is read; any other version throws UnsupportedVersion before any field is
        // read.
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        browser.type = in.readInt("type", DEFAULT);
        browser.executable = in.readUTF("executable", (String)null);
        in.endClass();
        return browser;
    }

    /**
     * Writes the version and the two fields in the order that readFrom reads them back.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeInt(type, "type");
        out.writeUTF(executable, "executable", (String)null);
        out.endClass();
    }
}
