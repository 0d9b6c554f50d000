/*
 * Suppression that hides orphan errors whose page name has a given file extension, taken from an
 * example orphan when it is created. The extension is stored with its dot, or as null for names
 * with no dot, and a null extension matches only orphans that also have none. It is serialized as
 * a flag, followed by the extension when one is set.
 */
package webtool.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.suppress.Suppression;

/**
 * This Suppression will dismiss Orphan errors for items of a particular
 * file extension.
 */
public class OrphanExtSuppression extends Suppression {
	private static final String STR_DON_T_REPORT = WebtoolConstants.get("don.t.report.files"); //$NON-NLS-1$
	private static final int version = 1;
	
	String extension;
	
	public OrphanExtSuppression() {
	}
	
	public OrphanExtSuppression(Orphan error) {
		extension = getExtension(error);
	}
	
	/**
	 * Errors that are not orphans are never suppressed, and extensions match case-insensitively,
	 * so ".HTM" suppresses an orphan on "Page.htm".
	 */
	public boolean _suppress(ErrorContext e) {
		if (!(e instanceof Orphan)) return false;
		String ext = getExtension((Orphan) e);
		if (ext == null) {
			if (extension == null) return true;
			return false;
		} else if (extension == null) {
			return false;
		} else return ext.equalsIgnoreCase(extension);
	}
	
	/**
	 * Get the description of this suppression.
	 */
	public String getDescription() {
		if (extension == null) return STR_DON_T_REPORT;
		return WebtoolConstants.get("dont.report.files.compound", extension); //$NON-NLS-1$
	}
	
	static String getExtension(Orphan o) {
		
		String name = o.getReferringPage().getName();
		
		if (name != null) {
			
			// The last dot is used, so "a.tar.gz" gives ".gz" and "index.html" gives ".html"; a
			// name with no dot gives null.
			int dotIndex = name.lastIndexOf('.');
			
			if (dotIndex > -1) {
				
				return name.substring(dotIndex);
			}
		}
		
		return null;
	}
	
	/**
	 * Read an OrphanExtSuppression from an InputStream
	 * @param in The stream to read from
	 */
	protected void readExternal(SerializationInput in)
	throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		
		if (version > OrphanExtSuppression.version) throw new IOException();
		
		super.readExternal(in);
		switch(version) {
			case 1:
				// The flag lets a null extension round-trip, because writeExternal writes the
				// string only when one is set.
				if (in.readBoolean("writeExtension")) { //$NON-NLS-1$
					extension = in.readUTF("extension"); //$NON-NLS-1$
				} else {
					extension = null;
				}
				break;
			default:
				throw new IOException();
		}
	}
	
	/**
	 * Write an OrphanExtSuppression to an OutputStream
	 * @param out The stream to write to
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(version);
		super.writeExternal(out);
		if (extension == null) {
			out.writeBoolean(false, "writeExtension"); //$NON-NLS-1$
		} else {
			out.writeBoolean(true, "writeExtension"); //$NON-NLS-1$
			out.writeUTF(extension, "extension"); //$NON-NLS-1$
		}
	}
	
	public boolean equals(Object o) {
		if (o instanceof OrphanExtSuppression) {
			
			String otherExtension = ((OrphanExtSuppression) o).extension;
			
			// Unlike _suppress, this compares extensions case-sensitively.
			if (super.equals(o) &&
			
					(extension == null ? otherExtension == null :
				
							extension.equals(otherExtension)))
				
				return true;
			
			return false;
		}
		return false;
	}
}
