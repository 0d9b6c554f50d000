/*
 * Holds the reporting settings, a TestGRSSettings object and a key string, and converts them to
 * and from the SerializationOutput and SerializationInput format. writeOn frames the object with
 * an int version and its class name, then calls writeExternal. The static readFrom checks that
 * frame, creates an instance of the recorded class reflectively and lets readExternal fill it. The
 * write and read sequences must keep the same field order, and a subclass that overrides one
 * protected method must override its counterpart.
 */
package webtool.test;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.test.grs.TestGRSSettings;
import webtool.test.grs.TestRequirementSettings;

public class ReportingSettings {

	/**
	 * Used for both the outer int version and the inner byte version; the readers reject any other
	 * value.
	 */
	private static final int VERSION = 1;
	
	protected TestGRSSettings grsSettings = new TestGRSSettings();
	/**
	 * Never null, because the setter maps null to an empty string.
	 */
	protected String centraSiteKey = "";
	
	public void writeOn(SerializationOutput out, boolean isRoot) throws IOException {
		out.startClass(this);
		out.writeIntVersion(VERSION);
		out.writeClassName();
		// Subclass overrides of writeExternal run here, inside the class frame.
		this.writeExternal(out, isRoot);
		out.endClass();
	}
                  
	protected void writeExternal(SerializationOutput out, boolean isRoot) throws IOException {
        out.writeByteVersion(VERSION);
        grsSettings.writeOn(out, isRoot);
        out.writeUTF(centraSiteKey, "centraSiteKey");
	}

	public static ReportingSettings readFrom(SerializationInput in) throws IOException, 
																	 ClassNotFoundException {

		in.startClass();
		int tver = in.readIntVersion();
		if (tver != VERSION) {
			throw new UnsupportedVersion(tver);
		}
		String name = in.readClassName();
		ReportingSettings value;
		try {
			// The class name comes from the stream, so the named class needs a no-argument
			// constructor that is accessible here.
			Class valueClass = Class.forName(name);
			value = (ReportingSettings)valueClass.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		// readExternal is dispatched on the created instance, so a subclass reads its own extra
		// fields.
		value.readExternal(in);
		in.endClass();
		return value;
	}
    
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // Any version other than 1 fails here, before the switch is reached.
        if (version > VERSION || version < VERSION ) {
            throw new UnsupportedVersion(version);
        }
        switch(version) {
        case 1:
            // Reads in the order that writeExternal wrote: the GRS settings first, then the key.
            grsSettings = (TestGRSSettings)TestRequirementSettings.readFrom(in);
            centraSiteKey = in.readUTF("centraSiteKey"); 
            break;
        default:
            throw new UnsupportedVersion(version);
        }	
	}

	public TestGRSSettings getGrsSettings() {
		return grsSettings;
	}

	public void setGrsSettings(TestGRSSettings grsSettings) {
		this.grsSettings = grsSettings;
	}

	public String getCentraSiteKey() {
		return centraSiteKey;
	}

	public void setCentraSiteKey(String centraSiteKey) {
		this.centraSiteKey = (centraSiteKey == null ? "" : centraSiteKey);
	}
}
