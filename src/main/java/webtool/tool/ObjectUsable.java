package webtool.tool;

import com.ellelia.file.EncodingUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.tool.ToolUsable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.mime.MIMEType;
import webtool.site.NamedReference;
import webtool.site.WebItemReference;

/**
 * This ToolUsable is meant for providing arbitrary data.
 */
public class ObjectUsable implements ToolUsable, DataProvider {
    protected Object object;
    protected MIMEType mimeType;
    private String charset;
    private String name;

    private static final String delim = "\n";

    public ObjectUsable(Object object, MIMEType mimeType, String name) {
        this(object, mimeType, null, name);
    }

    public ObjectUsable(Object object, MIMEType mimeType, 
            String charset, String name) {
        this.object = object;
        this.mimeType = mimeType;
        this.charset = charset;
        this.name = name;
    }

    // begin DataProvider
    public String getKeyValue(char key) {
        // No keys are supported, so this always returns null.
        return null;
    }

    public Object getSpecific() {
        return object;
    }

    public Object getSpecific(Class theClass) {
        Object ret = null;
        // The held object is returned only if it is an instance of the requested class.
        if (object != null && theClass.isAssignableFrom(object.getClass())) {
            ret = object;
        } else if (URL.class.equals(theClass)) {
            try {
                ret = new URL(name); // hopefully this is a URL
            } catch (MalformedURLException e) {
                // ignore - return null for tools to react to
            }
        }
        return ret;
    }
    // end DataProvider implementation

    public boolean setFileAliasing(boolean aliasing) {
        return false; // no files here
    }

    /**
     * Answer the contents of the ToolUsable, converted to a String.
     * @return the contents of the ToolUsable, converted to a String.
     */
    public String getContentAsString() {
        return getContentAsString(object, delim);
    }

    /**
     * Get an object as a string, using the specified delimiter to separate
     * elements of arrays.
     * @param delimiter Delimiter separating elements of arrays in the output
     *        string.
     * @param obj The object to turn into a String
     * @return A string representation of the object
     */
    public static String getContentAsString(Object obj, String delimiter) {
        // A null object gives "". An empty array also gives "".
        StringBuffer buf = new StringBuffer();
        if (obj != null) {
            if (obj.getClass().isArray()) {
                // Elements are read reflectively, so primitive arrays are boxed. Every element,
                // including the last, is followed by the delimiter: {1, 2} with "\n" gives
                // "1\n2\n".
                for (int i = 0; i < Array.getLength(obj); i++) {
                    buf.append(Array.get(obj, i));
                    buf.append(delimiter);
                }
            } else {
                buf.append(obj.toString());
            }
        }
        return buf.toString();
    }

    // begin ToolUsable implementation
    /**
     * Get the contents of the ToolUsable as Reader.
     * The caller must close the Reader when finished.
     * @return the contents of the ToolUsable.
     */
    public Reader getReader()
    throws IOException {
        // Byte arrays are decoded with the charset if one is set, otherwise with the preferences encoding.
        if (object instanceof byte[]) {
            return EncodingUtil.createInputStreamReader(
                    new ByteArrayInputStream((byte[]) object),
                    charset != null ? charset : PreferencesDependentUtil.getPreferencesEncoding());
        } else {
            String content = getContentAsString();
            return new StringReader(content == null ? "" : content);
        }
    }

    /**
     * Get the contents of the ToolUsable as InputStream.
     * The caller must close the InputStream when finished.
     * @return the contents of the ToolUsable.
     */
    public InputStream getInputStream()
    throws IOException {
        if (object instanceof byte[]) {
            // Raw bytes are passed through unchanged. Other content is encoded with the charset if
            // one is set, otherwise with the preferences encoding.
            return new ByteArrayInputStream((byte[]) object);
        } else {
            return new ByteArrayInputStream(
                    EncodingUtil.getEncodedBytes(getContentAsString(), charset != null ? charset :
                                    PreferencesDependentUtil.getPreferencesEncoding()));
        }
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String characterEncoding) {
        charset = characterEncoding;
    }

    /**
     * The MIME type of this ToolUsable's contents, as passed in.
     */
    public MIMEType getType() {
        return mimeType;
    }

    /**
     * The identifier for an object is, in general, its name.
     * In this case it is the name passed in.
     */
    public String getIdentifier() {
        return name;
    }
    // end ToolUsable implementation

    /**
     * For ObjectUsable, the String version is going to be the name passed in
     */
    public String toString() {
        return name;
    }

    /**
     * Answer the reference object that represents this object.
     * @return a WebItemReference
     */
    public WebItemReference getReference() {
        return new NamedReference(this);
    }
}
