/*
 * Suppresses an error only when the superclass check passes and its description equals the one
 * captured from the error the suppression was built from. When not general, that error's referring
 * page is also set. The description is written after the superclass data under a version number.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class ErrorTypeSuppression extends SuppressFile {
	private static final int VERSION = 1;
	
	protected String description;
	
	public ErrorTypeSuppression() {
		this.description = null;
	}
	public ErrorTypeSuppression(ErrorContext error, boolean general) {
		description = error.getErrorDescription();
		if (!general) {
			setPage(error.getReferringPage());
		}
	}
	public boolean _suppress(ErrorContext e) {
		if (super._suppress(e)) {
			if (StringUtil.equals(description, e.getErrorDescription()))
				return (true);
		}
		return (false);
	}	
	public String getDescription() {
		return WebtoolConstants.get(
				"suppress.all.compound", description, getSuffix()); //$NON-NLS-2$
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// The version is read before the superclass data to match the write order in
		// writeExternal. Any version other than 1 raises UnsupportedVersion.
		int version = in.readIntVersion();
		super.readExternal(in);
		switch (version){
		case 1:
			description  = in.readUTF("description");			 //$NON-NLS-1$
			break;
		default:
			throw new UnsupportedVersion(version);
		}			
	}
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		super.writeExternal(out);
		out.writeUTF(description, "description");
	}
}
