package webtool.scripting;

import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;

/**
 * Describes the location of a script error.
 */
public class StackTrace {
    /**
     * Written as the first byte by writeExternal. readExternal accepts only this value, so a
     * layout change needs a new number and a new case there.
     */
    private static final int VERSION = 1;
    private WebItemReference ref;
    private String source;
    private int line;

    /**
     * readFrom creates instances through newInstance(), so this class and any subclass need an
     * accessible no-argument constructor.
     */
    public StackTrace() {
    }

    /**
     * Initializes a StackTrace object.
     *
     * @param ref    The WebItemReference the error occurred in.
     * @param source The name of the compilation unit
     * @param line   The line where the error occurred
     */
    public StackTrace(WebItemReference ref, String source, int line) {
        this.ref = ref;
        this.source = source;
        this.line = line;
    }

    /**
     * Gets the WebItemReference the error occurred in.
     */
    public WebItemReference getReference() {
        return ref;
    }

    /**
     * Gets the name of the compilation unit.
     */
    public String getSource() {
        return source;
    }

    /**
     * Gets the line that the error occurred on.
     */
    public int getLine() {
        return line;
    }

    /**
     * The stream holds the version byte, a presence flag followed by the handle only when ref is
     * set, the source through the string cache, and then the line. readExternal must read them in
     * this same order.
     */
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
        out.writeByteVersion(VERSION);
        if (ref == null) {
            out.writeBoolean(false, "page");
        } else {
            out.writeBoolean(true, "page");
            ref.writeHandle(out, scw);
        }
        scw.write(out, source);
        out.writeInt(line, "line");
    }

    public final void writeOn(SerializationOutput out, StrCacheWriter scw) throws IOException {
        out.startClass(this);
        // The runtime class name is written so that readFrom can rebuild the same subclass.
        scw.write(out, getClass().getName());
        writeExternal(out, scw);
        out.endClass();
    }

    public static StackTrace readFrom(SerializationInput in, StrCacheReader scr)
            throws IOException, ClassNotFoundException {
        StackTrace trace;
        try {
            in.startClass();
            // An unknown class name throws ClassNotFoundException; instantiation failures are
            // wrapped as IOException below.
            Class toolClass = Class.forName(scr.read(in));
            trace = (StackTrace) toolClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        }
        trace.readExternal(in, scr);
        in.endClass();
        return trace;
    }

    protected final void readExternal(SerializationInput in, StrCacheReader scr) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        switch (version) {
            case VERSION:
                if (in.readBoolean("page"))
                    ref = WebItemHandle.readFrom(in, scr);
                else
                    ref = null;
                source = scr.read(in);
                line = in.readInt("line");
                break;
            default:
                // Any version byte other than VERSION is rejected.
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * Gets a string describing the location of the error.
     *
     * @return A string of the format &lt;reference&gt;:&lt;line&gt; &lt;source&gt;,
     *         leaving out the parts that are not known, or "??" if none are known.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        if (ref != null)
            result.append(ref.displayString());
        // A line of zero or less counts as unknown and is left out. With no reference, line 12 and
        // source "x.js", the result is ":12 x.js".
        if (line > 0) {
            result.append(":");
            result.append(Integer.toString(line));
        }
        if (source != null) {
            if (result.length() > 0)
                result.append(" ");
            result.append(source);
        }
        if (result.length() == 0)
            return "??";
        else
            return result.toString();
    }
}
