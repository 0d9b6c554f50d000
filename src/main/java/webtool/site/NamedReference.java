/*
 * Stands in for a web item that is known only by a name string, so items can be looked up by name.
 * The name is kept in id and is the only thing that matters for matching, display and
 * serialization. Most navigation queries answer null or false, because no item, parent or site is
 * attached. The session id is only carried along: copied from a DataProvider or set from outside.
 */
package webtool.site;

import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SessionIDProvider;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.tool.DataProvider;

/** A general WebItemReference used for looking up WebItemReferences
  * using the name functionality
  */
public class NamedReference implements WebItemReference, com.ellelia.util.SessionIDProvider {
    private static final int VERSION = 1;

    String id;
    int suid = 0;

    public NamedReference() {}

	/**
	 * A null name is reported through AppLogger.firewall, and construction still finishes.
	 */
	public NamedReference(String name) {
        id = name;
        if (id == null) AppLogger.firewall("");
    }
    public NamedReference(DataProvider dp) {
        id = dp.getIdentifier();
        if (id == null) AppLogger.firewall("");
        // suid stays 0 unless the provider also supplies session ids.
        if (dp instanceof com.ellelia.util.SessionIDProvider) suid = ((com.ellelia.util.SessionIDProvider)dp).getSessionID();
    }

    public WebItem getCachedItem() { return null; }

	public int depth() { return 1; }

    public WebItem getWebItem() { return null; }
    public WebItem getWebItem(WebProject projectHint) { return null; }

	public boolean isDirectory() {
		return false;
	}

	/**
	 * Backslashes become forward slashes, so "a\b" displays as "a/b".
	 */
	public String displayString() { return id.replace('\\', '/'); }
    public String displayString(boolean addName) { return displayString(); }

	public String getName() { return id; }

    /**
     * The 3/4 header is buffered before the conventional versioned body.
     */
    public void writeHandle(SerializationOutput out, StrCacheWriter scw) throws java.io.IOException {
        out.startClass(this);
        out.writeByteVersion( 3 );
        out.startBufferingWrites();
        out.writeByte( 4, "type");
        out.stopBufferingWrites();
        // start of conventional 'writeExternal' method
        out.writeByteVersion( VERSION );
        if (scw == null) {
            out.writeUTF(id, "id");
        } else {
            scw.write(out, id);
        }
        out.endClass();
    }

    /**
     * Reads the body that writeHandle writes after its header: the version byte, then the id.
     */
    void readExternal(SerializationInput in, StrCacheReader scr) throws java.io.IOException, ClassNotFoundException {
        int v = in.readByteVersion();
        switch (v ) {
        case VERSION:
            if (scr == null) {
                id = in.readUTF("id");
            } else {
                id = scr.read(in);
            }
            break;
        default: throw new UnsupportedVersion(v);
        }
    }

    public WebItemReference getReferenceParent() { return null; }

	public boolean isReferenceParentOf(WebItemReference ref) { return false; }
	public boolean isReferenceAncestorOf(WebItemReference ref) { return false; }

	public boolean matches(WebItemReference o) {
		// Equality depends only on id; other reference kinds never match, even when their names
		// are equal.
		if (o instanceof NamedReference) return id.equals(((NamedReference)o).id);
        return false;
	}

	public String toString() { return id; }

    public String getSiteName() { return null; }
    public MIMEType getMIMEType() { return MIMEType.CONTENT_UNKNOWN; }
	public WebItemReference getSourceReference() { return this; }

    public int getSessionID() { return suid; }
    public void setSessionID(int sessionID) { suid = sessionID; }
}
