/*
 * Describes the usr folder as the single key "usr.content" with an empty default, kept by the
 * pairs superclass under "usr.folder". Serialization adds a leading version byte.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The usr folder of the MQRFH2 header: application-defined properties.
 */
public class ApplyableUsrFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	/**
	 * One key holds the whole folder content, and DEFAULTS must keep the same length as KEYS.
	 */
	private static final String[] KEYS = { "usr.content" };
	private static final String[] DEFAULTS = { "" };

	public ApplyableUsrFolderConfiguration() {
		this(null);
	}

	public ApplyableUsrFolderConfiguration(Branch parent) {
		super(parent, "usr.folder", KEYS, DEFAULTS);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Only version 1 is accepted while VERSION is 1, and any other value throws before the
		// superclass reads.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		// The version goes first so that the reading side can reject it before touching the
		// superclass data.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
