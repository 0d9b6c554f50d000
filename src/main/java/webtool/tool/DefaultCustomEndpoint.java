/*
 * Stores an endpoint string that, in default mode, is taken from the parent DefaultCustomEndpoint
 * instead. The getters walk the parent chain in the same way, and isReady reports whether the
 * effective endpoint has content. The endpoint is serialized after a version byte and the
 * base-class state.
 */
package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DefaultCustomEndpoint extends DefaultCustomObject {
	private static final int VERSION = 1;
	
	public DefaultCustomEndpoint() {
		super();
	}
	
	/**
	 * Objects built with a branch start in default mode.
	 */
	public DefaultCustomEndpoint(Branch branch) {
		super(true, branch);
	}

	private String endpoint;
	
	public String getEndpoint() {
		String ret = null;
		// In default mode with no DefaultCustomEndpoint parent, the result is null even if a value
		// has been set locally.
		if(useDefault) {
			DefaultCustomObject obj = getParentDefaultCustomObject();
			if(obj instanceof DefaultCustomEndpoint) {
				ret = ((DefaultCustomEndpoint)obj).getEndpoint();
			}
		}
		else {
			ret = endpoint;
		}
		return ret;
	} 
	
	public void setEndpoint(String anEndpoint) {
		endpoint = anEndpoint;
	} 
	
	/**
	 * Same lookup as getEndpoint; in custom mode the endpoint must have content according to
	 * StringUtil.hasContent, and in default mode with no parent the result is false.
	 */
	public boolean isReady() {
		boolean ret = false;
		if(useDefault) {
			DefaultCustomObject obj = getParentDefaultCustomObject();
			if(obj instanceof DefaultCustomEndpoint) {
				ret = ((DefaultCustomEndpoint)obj).isReady();
			}
		}
		else {
			ret = StringUtil.hasContent(endpoint);
		}
		return ret;
	} 

	
	/* 
	 * @see com.ellelia.util.DefaultCustomObject#readExternal(com.ellelia.util.SerializationInput)
	 */
	protected void readExternal(SerializationInput in) throws IOException {
		// Only version 1 is accepted; the endpoint is read after the base state, matching the
		// write order.
		int version = in.readByteVersion();
		if(version > VERSION || version < VERSION) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in); // must read default custom stuff
		switch(version) {
		case 1:
			endpoint = FileUtil.readUTF(in, "endpoint");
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
		FileUtil.writeUTF(out, endpoint, "endpoint");
	}
}
