package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * The file input tag:
 *
 * <pre>
 *   &lt;INPUT TYPE=&quot;file&quot; ...&gt;
 * </pre>
 */
public class InputFile extends InputUserValue implements OnChangeInput {

    private static final String NL_ONCHANGE                  = "onchange";

    private static final String NL_FI                        = "FI";

    private static final String NL_FI2                       = "FI-";

    private static final String NL_FILENAME                  = "\"; filename=\"";

    private static final String NL_CONTENT_TYPE              = "\"\r\nContent-Type: ";

    private static final String NL_APPLICATION_OCTET_STREAM  = "application/octet-stream";

    private static final int VERSION = 3;

    // Instance creation -----------------------------------------

    InputFile()  {}

    InputFile(BeginAnchor tag) {
        super(tag);
    }

    @Override
    public String getDefaultValue() {
        // The default is an empty file name, not null.
        return "";
    }

    // Serialization ---------------------------------------------

    /**
     * Write this Object to the given SerializationOutput.
     * <p>The data must be restorable by {@link #readExternal readExternal(SerializationInput)}.
     *
     * @param out
     *            the data destination.
     * @exception IOException
     *                Includes any I/O exceptions that may occur.
     * @see #readExternal
     */
    @Override
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    /**
     * Restores the contents of this Object from the given SerializationInput.
     * The data is assumed to have been previously serialized
     * using {@link #writeExternal writeExternal(SerializationOutput)}.
     *
     * @param in
     *            the data source.
     * @exception IOException
     *                Includes any I/O exceptions that may occur.
     * @exception ClassNotFoundException
     *                Includes any class loading issue that may occur.
     * @see #writeExternal
     */
    @Override
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int ver = in.readByteVersion();
        if (ver < 1 || ver > VERSION) {
            throw new UnsupportedVersion(ver);
        }

        super.readExternal(in);

        // Versions 1 and 3 carry nothing after the superclass data.
        switch (ver) {
            case VERSION:
                break;

            case 2:
                // version 2 stored the onchange handler; skip it
                FileUtil.readUTF(in, NL_ONCHANGE);
                break;

            case 1:
                break;

            default:
                throw new UnsupportedVersion(ver);
        }
    }

    @Override
    protected int getExternalID() {
        return FILE;
    }

    // Operations ------------------------------------------------

    @Override
    public void accept(InputVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String onChange() {
        return BeginAnchor.getTokenValue(tag, NL_ONCHANGE);
    }

    @Override
    public String getSignature() {
        // "FI" without a name, otherwise "FI-" plus the name, e.g. "FI-upload".
        if (name == null) {
            return NL_FI;
        }
        return NL_FI2 + name;
    }

    @Override
    public Input getSignatureCopy() {
        InputFile f = new InputFile();
        f.copySignature(this);
        return f;
    }

    @Override
    public void postFormData(FormBuffer buffer, String name, String value) {
        postActualFormData(buffer, name, value);
    }

    /**
     * Posts data to a FormBuffer. This method can be reused by any
     * class extending the behavior of InputFile if they need to post
     * actual form data as well.
     */
    public static void postActualFormData(FormBuffer buffer, String name, String value) {
        // A nameless input posts nothing.
        if (name == null) {
            return;
        }
        // For name "upload", value "a.txt" and type text/plain the header is: upload";
        // filename="a.txt"\r\nContent-Type: text/plain
        StringBuffer b = new StringBuffer();
        b.append(name);
        b.append(NL_FILENAME);
        // A null value is treated as an empty file name.
        if (value == null) {
            value = ""; //$NON-NLS-1$
        }
        b.append(value);
        b.append(NL_CONTENT_TYPE);
        File file = new File(value);
        b.append(getContentType(file));
        byte[] newValue = new byte[0];
        // A file that cannot be read is logged and posted with an empty body, so the field is
        // still sent.
        try {
            newValue = FormUtil.getFormRepresentation(file);
        } catch (IOException io) {
            AppLogger.logException(io);
        }
        Input.postActualFormData(buffer, b.toString(), newValue, false);
    }

    // Use the MIME manager if available, fall back
    // to application/octet-stream
    public static String getContentType(File file) {
        // Falls back to application/octet-stream when no MIME manager is registered or it reports
        // the type as unknown.
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        String contentType = NL_APPLICATION_OCTET_STREAM;
        MIMEManager manager =
            (MIMEManager)app.getFeature(MIMEManager.class);
        if (manager != null) {
            MIMEType type = manager.getType(file);
            if (!type.isUnknown()) {
                contentType = type.toString();
            }
        }
        return contentType;
    }
}
