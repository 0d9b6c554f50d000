/*
 * Holds a character-set name that is either this object's own value or, in default mode, the
 * effective value of its parent DefaultCustomEncoding. It starts as UTF-8 and is serialized after
 * a version byte and the base-class state.
 */
package webtool.tool;

import com.ellelia.preferences.EncodingPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DefaultCustomEncoding extends DefaultCustomObject implements EncodingPreferenceProvider {
	private static final int VERSION = 1;

	/**
	 * Own value; setValue always stores it, but getValue ignores it while useDefault is set.
	 */
	private String charset = "UTF-8";
	
	public DefaultCustomEncoding() {
	    super();
	}
	
	public DefaultCustomEncoding(boolean useDefault, Branch branch) {
	    super(useDefault, branch);
	}

	public String getValue() {
		if (useDefault) {
			return getDefaultValue();
		}
		return charset;
	}
	
	/**
	 * Walks up the parent chain; when no parent DefaultCustomEncoding exists, it falls back to
	 * this object's own charset.
	 */
	public String getDefaultValue() {
		DefaultCustomObject obj = getParentDefaultCustomObject();
		if (obj instanceof DefaultCustomEncoding) {
			return ((DefaultCustomEncoding)obj).getValue();
		}
		return charset;
	}

	public void setValue(String encoding) {
		this.charset = encoding;
	}
	
	/* 
	 * @see com.ellelia.util.DefaultCustomObject#readExternal(com.ellelia.util.SerializationInput)
	 */
	protected void readExternal(SerializationInput in) throws IOException {
		// Only version 1 is accepted; UTF-8 is given as the fallback for the charset entry.
		int version = in.readByteVersion();
		if(version > VERSION || version < VERSION) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in); // must read default custom stuff
		switch(version) {
		case 1:
		    charset = in.readUTF("charset", "UTF-8");
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}
	
	/* 
	 * @see com.ellelia.util.DefaultCustomObject#writeExternal(com.ellelia.util.SerializationOutput)
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out); // must write default custom stuff
	    // Written after the base state, matching the order that readExternal reads.
	    out.writeUTF(charset, "charset", "UTF-8");
	}
}
