/*
 * Holds four mcd folder values as text pairs. Only the first starts non-empty, as jms_text; the
 * rest start empty.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The mcd folder of the MQRFH2 header: the message body's domain, set, type and format.
 */
public class ApplyableMcdFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	/**
	 * KEYS and DEFAULTS pair up by index, and the base class reads saved values back by that same
	 * index.
	 */
	private static final String[] KEYS = { "mcd.msd", "mcd.set", "mcd.type", "mcd.fmt" };
	private static final String[] DEFAULTS = { "jms_text", "", "", "" };

	public ApplyableMcdFolderConfiguration() {
		this(null);
	}

	public ApplyableMcdFolderConfiguration(Branch parent) {
		super(parent, "mcd.folder", KEYS, DEFAULTS);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Any version but 1 throws before the pairs are read.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
