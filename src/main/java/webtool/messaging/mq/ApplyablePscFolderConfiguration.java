/*
 * Describes the psc folder as four keys, each defaulting to an empty string, and hands them to the
 * pairs superclass under "psc.folder". Serialization puts a one-byte version in front of the
 * superclass's data.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The psc folder of the MQRFH2 header: publish/subscribe command and topic.
 */
public class ApplyablePscFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	/**
	 * KEYS and DEFAULTS are parallel: entry i of DEFAULTS is the starting value of key i, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] KEYS = { "psc.command", "psc.topic", "psc.qmgr.name", "psc.q.name" };
	private static final String[] DEFAULTS = { "", "", "", "" };

	public ApplyablePscFolderConfiguration() {
		this(null);
	}

	public ApplyablePscFolderConfiguration(Branch parent) {
		super(parent, "psc.folder", KEYS, DEFAULTS);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Only versions 1 to VERSION pass, so with VERSION at 1 only version 1 is read, and
		// anything else throws before the superclass reads anything.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		// The version byte must come first so that readExternal can check it before the superclass
		// data.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
