package webtool.packet;

import com.ellelia.file.FileProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import webtool.mime.MIMEType;
import webtool.site.SourceProvider;
import webtool.site.URLReference;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;

/**
 * A TextUsable that can keep track of its source.
 */
public class SourceProvidingTextUsable extends TextUsable implements FileProvider, SourceProvider {

    /**
     * A public no-argument constructor is required because TextUsable.readFrom creates instances
     * reflectively from the stored class name.
     */
    public SourceProvidingTextUsable() {
        this(null, "");
    }

    /**
     * Create a text usable with just the source and text specified. A packet
     * for the text is installed to be itself, and the type is simply assumed.
     * 
     * @param source
     * @param theText
     */
    public SourceProvidingTextUsable(WebItemReference source, String theText) {
        super(theText);
        this.source = source;
        // The identifier is taken from the source name only when a source is given; otherwise it
        // is left as the superclass sets it.
        if (source != null) {
            setIdentifier(source.getName());
        }
    }

    /**
     * Create a text usable with the source, text, and type specified. A packet
     * for the text is installed to be itself.
     * 
     * @param source
     * @param theText
     * @param theType
     */
    public SourceProvidingTextUsable(WebItemReference source, String theText, MIMEType theType) {
        super(theText, theType);
        this.source = source;
        if (source != null) {
            setIdentifier(source.getName());
        }
    }

    WebItemReference source;

    public File getFile() {
        if (source instanceof FileProvider) {
            return ((FileProvider) source).getFile();
        } else {
            return null;
        }
    }

    public boolean setFileAliasing(boolean aliasing) {
        if (source instanceof ToolUsable) {
            return ((ToolUsable) source).setFileAliasing(aliasing);
        } else {
            return false;
        }
    }

    public Object getSpecific(Class theClass) {
        // isAssignableFrom means a request for any supertype of URL, such as Object, also returns
        // the URL. That check runs before the File check, so it wins.
        if (theClass.isAssignableFrom(URL.class) && source instanceof URLReference) {
            return ((URLReference) source).getURL();
        }
        if (theClass.isAssignableFrom(File.class) && source instanceof FileProvider) {
            return ((FileProvider) source).getFile();
        }

        // default case
        return super.getSpecific(theClass);
    }

    public WebItemReference getSourceReference() {
        if (source != null) {
            return source.getSourceReference();
        } else {
            return null;
        }
    }

    private static final int VERSION = 1;

    protected void readExternal(SerializationInput in, String externalName) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in, externalName);
        switch (version) {
        case VERSION:
            // A flag precedes the handle so that a null source survives a round trip; readExternal
            // relies on it to decide whether a handle follows.
            boolean hasSource = in.readBoolean("source");
            if (hasSource) {
                source = WebItemHandle.readFrom(in, null);
            } else {
                source = null;
            }
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * The write order (own version byte, superclass data, source flag, source handle) must match
     * the read order in readExternal exactly.
     */
    protected void writeExternal(SerializationOutput out, String externalName) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out, externalName);
        if (source == null) {
            out.writeBoolean(false, "source");
        } else {
            out.writeBoolean(true, "source");
            source.writeHandle(out, null);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Shows the identifier instead of TextUsable's fixed "text" label.
        return getIdentifier();
    }

}
