package webtool.packet;

import com.ellelia.app.App;
import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SessionIDProvider;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * This packet contains basically nothing but straight text of a particular
 * MIMEType.
 */
public class TextUsable extends CharPacketUsable implements CharPacket, ControlFactory, SessionIDProvider {

    /**
     * This non-localized string is used to firewall the use of the TextUsable
     * for a non-text MIMEType.
     */
    private static final String NL_TEXT_USABLE_HAS_NON = "TextUsable has non-text type: ";

    /**
     * This non-localized string is used as the text in the toString method for
     * this object and as the default external name of the text.
     */
    private static final String NL_TEXT = "text";

    private static final int VERSION = 4;

    private String charset = null; // unknown
    private String text = ""; // Strings are nonnull...
    private MIMEType type = MIMEType.TEXT_PLAIN;

    private transient int suid;

    /**
     * Create an empty TextUsable.
     */
    public TextUsable() {

        this("");
    }

    /**
     * Create a TextUsable with the text provided, but using the default
     * MIMEType.
     * 
     * @param theText
     */
    public TextUsable(String theText) {

        this(theText, MIMEType.TEXT_PLAIN);
    }

    /**
     * Create a TextUsable with the text and MIMEType provided.
     * 
     * @param theText
     * @param theType
     */
    public TextUsable(String theText, MIMEType theType) {

        this(theText, theType, null);
    }

    public TextUsable(String theText, MIMEType theType, String charset) {
        // A new session ID is taken per instance. The field is transient, so a deserialized packet
        // gets the ID its constructor creates, not the stored one.
        suid = App.createSessionID();

        setText(theText);
        setType(theType);
        setCharset(charset);
        setPacket(this);
        // setType has already ignored a non-text type by this point, so the packet keeps
        // TEXT_PLAIN and the mismatch is only logged.
        if ((theType != null) && (!theType.isText())) {
            AppLogger.firewall(NL_TEXT_USABLE_HAS_NON + theType);
        }
    }

    /**
     * Get a simple GUI control (TextUsableControl) for displaying and editing
     * the text packet.
     * 
     * @return Component of TextUsableControl
     */
    public Component createControl() {
        return new TextUsableControl(this);
    }

    /**
     * Get a Text Reader for the string contents of the packet.
     * 
     * @return Reader from string
     */
    public Reader getReader() {
        return new StringReader(text);
    }

    /**
     * Get an InputStream for the contents of the packet, encoded with the
     * charset or, if none is set, with the preferences encoding.
     * 
     * @return InputStream of bytes for this packet
     */
    public InputStream getInputStream() {

        // Bytes are re-encoded on every call; a null charset uses the preferences encoding.
        final String encoding = charset != null ? charset : PreferencesDependentUtil.getPreferencesEncoding();
        return new ByteArrayInputStream(EncodingUtil.getEncodedBytes(text, encoding));
    }

    /**
     * Get the MIMEType for this packet.
     * 
     * @return MIMEType for this packet
     */
    public MIMEType getType() {
        return type;
    }

    /**
     * Get the details of this object in a textual form that is not necessarily
     * the same as the contents of the packet.
     * 
     * @return String description of packet
     */
    public String toString() {
        return NL_TEXT;
    }

    /**
     * Return the text that is the contents of this packet.
     * 
     * @return text
     */
    public String getText() {
        return text;
    }

    /**
     * Return the character encoding for this text.
     * 
     * @return String
     */
    public String getCharset() {
        return charset;
    }

    /**
     * Resolve the type by name through the MIMEManager, registering it as a new
     * text type if it is unknown.
     * 
     * @param typeName
     *            name of the MIMEType
     */
    protected void setTypeReadExternal(String typeName) {

        // we need to check the manager for pre-existing type...
        MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
        if (mimeManager == null) {
            // no manager available, fall back to the defaults
            mimeManager = new MIMEManager();
            mimeManager.setDefaults();
        }
        type = mimeManager.getType(typeName);
        // An unknown type name is registered as a new type and presumed to be text, so reading
        // never leaves a non-text or unknown type.
        if (type == MIMEType.CONTENT_UNKNOWN) {
            type = mimeManager.createDefaultType(typeName);
            type.setIsText(true); // presume
            AppLogger.showMessage(WebtoolConstants.get("adding.mime.type.compound", typeName));
            mimeManager.add(type);
        }
    }

    protected void readExternal(SerializationInput in, String externalName) throws IOException, ClassNotFoundException {

        int version = in.readByteVersion();
        switch (version) {

        case 1:
            // Version 1 stored the text with readString and the type with readUTF; later versions
            // use readLongString and FileUtil.readUTF.
            text = in.readString(NL_TEXT);
            String typeName = in.readUTF("type");
            setTypeReadExternal(typeName);
            break;

        // Versions 3 and 4 read the charset and then deliberately fall through into the version 2
        // branch. Inserting a break here would leave the text and type unread.
        case 3:
        case VERSION: // 4
            charset = FileUtil.readUTF(in, "charset");

        case 2:
            // Versions 2 and 3 always stored the text under "text"; only version 4 honors a
            // caller-supplied external name.
            if (externalName == null || version < 4) {
                externalName = NL_TEXT;
            }
            text = in.readLongString(externalName);
            typeName = FileUtil.readUTF(in, "type");
            setTypeReadExternal(typeName);
            break;

        default:
            throw new UnsupportedVersion(version);
        }
        // Versions below 3 carry no charset, so the field is cleared and getInputStream falls back
        // to the preferences encoding.
        if (version < 3) {
            charset = null;
        }

    }

    /**
     * Read a TextUsable object from a SerializationInput.
     * 
     * @param in
     *            the SerializationInput
     * @return TextUsable read from in
     * @exception IOException
     *                If an IO error occured.
     * @exception ClassNotFoundException
     *                If the class that was to be deserialized is not found.
     */
    public static TextUsable readFrom(SerializationInput in) throws IOException, ClassNotFoundException {

        return readFrom(in, null);
    }

    public static TextUsable readFrom(SerializationInput in, String externalName) throws IOException,
            ClassNotFoundException {
        in.startClass();
        // The stored class name is resolved first so the concrete subclass is rebuilt. It needs a
        // public no-argument constructor; a non-TextUsable class fails the cast with
        // ClassCastException.
        String className = in.readClassName();
        try {
            Class paramClass = Class.forName(className);

            TextUsable usable = (TextUsable) paramClass.newInstance();
            usable.readExternal(in, externalName);

            in.endClass();

            return usable;
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
    }

    /**
     * Set the MIMEType (text-based) provided in the parameter. If theType is
     * null or not text-based, the current type is retained.
     * 
     * @param theType
     */
    public final void setType(MIMEType theType) {

        if ((theType != null) && (theType.isText())) {
            type = theType;
        }

        // Keeps type non-null so that writeExternal's type.toString() cannot fail.
        if (type == null) {
            type = MIMEType.TEXT_PLAIN;
        }
    }

    /**
     * Set the text to theText. If theText is null, the text is set to the empty
     * string. No cloning takes place.
     * 
     * @param theText
     */
    public final void setText(String theText) {

        if (theText != null) {
            text = theText;
        } else {
            text = "";
        }
    }

    /**
     * Set the desired encoding. Passing null leaves the encoding undefined, so
     * getInputStream falls back to the preferences encoding.
     * 
     * @param charset
     *            the character encoding
     */
    public final void setCharset(String charset) {
        this.charset = charset;
    }

    protected void writeExternal(SerializationOutput out, String externalName) throws IOException {
        // Field order (charset, text, type) must match the version 4 branch of readExternal.
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, charset, "charset");
        out.writeLongString(text, externalName != null ? externalName : NL_TEXT);
        FileUtil.writeUTF(out, type.toString(), "type");
    }

    /**
     * Write this packet to a SerializationOutput, preceded by its class name.
     * 
     * @param out
     *            SerializationOutput to use
     * @exception IOException
     *                If an IO error occured.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        writeOn(out, null);
    }

    public void writeOn(SerializationOutput out, String externalName) throws IOException {
        // The order (start, class name, data, end) mirrors readFrom.
        out.startClass(this);
        out.writeClassName();
        writeExternal(out, externalName);
        out.endClass();
    }

    /**
     * Check if the other object is a TextUsable with the same text and the same
     * MIMEType.
     * 
     * @param o
     *            object to compare with
     * @return boolean
     */
    public boolean equals(Object o) {
        if (!(o instanceof TextUsable)) {
            return false;
        }
        TextUsable usable = (TextUsable) o;

        // Charset and session ID are not compared; two packets with the same text and type are
        // equal even if they encode differently.
        if (text.equals(usable.text) && Util.equals(type, usable.type)) {
            return true;
        }

        return false;
    }

    /**
     * From the String object contents.
     * 
     * @return int
     * @see java.lang.String#hashCode()
     */
    public int hashCode() {
        // Hashing text alone is consistent with equals, since equal packets always have equal
        // text.
        return text.hashCode();
    }

    /**
     * Return a unique identifier for this object.
     * 
     * @return int
     * @see com.ellelia.util.SessionIDProvider#getSessionID()
     */
    public int getSessionID() {
        return suid;
    }

    /**
     * Set the session ID.
     */
    public void setSessionID(int id) {
        this.suid = id;
    }

    /**
     * Create a TextUsable of type text/xml with the given encoding.
     * 
     * @param text
     *            the XML text
     * @param encoding
     *            the character encoding
     * @return the new TextUsable
     */
    public static TextUsable createXMLTextUsable(String text, String encoding) {
        return new TextUsable(text, MIMEType.TEXT_XML, encoding);

    }
}
