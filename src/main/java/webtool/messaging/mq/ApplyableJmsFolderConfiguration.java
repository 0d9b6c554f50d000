/*
 * Holds nine text values of the jms folder, each a NameValuePair that starts empty and whose title
 * comes from the matching key. Values are stored and restored by position through
 * AbstractMQPairsConfiguration.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The jms folder of the MQRFH2 header: the JMS header fields.
 */
public class ApplyableJmsFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	/**
	 * Key order is the storage order, so reordering the keys would load saved values into the
	 * wrong fields.
	 */
	private static final String[] KEYS = { "jms.dst", "jms.rto", "jms.tms", "jms.exp", "jms.pri", "jms.dlv", "jms.cid", "jms.gid", "jms.seq" };
	private static final String[] DEFAULTS = { "", "", "", "", "", "", "", "", "" };

	public ApplyableJmsFolderConfiguration() {
		// Creates the group without a parent branch.
		this(null);
	}

	public ApplyableJmsFolderConfiguration(Branch parent) {
		super(parent, "jms.folder", KEYS, DEFAULTS);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
