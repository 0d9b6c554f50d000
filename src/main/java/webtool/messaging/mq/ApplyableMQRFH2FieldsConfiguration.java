/*
 * Holds five fixed MQRFH2 header fields as text NameValuePairs with non-empty defaults, edited and
 * serialized by position through AbstractMQPairsConfiguration.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The fixed fields of the MQRFH2 header.
 */
public class ApplyableMQRFH2FieldsConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	private static final String[] KEYS = { "rfh2.encoding", "rfh2.ccsid", "rfh2.format", "rfh2.flags", "rfh2.name.value.ccsid" };
	/**
	 * Defaults are strings matched to KEYS by index, so the fourth field starts as 0 and the
	 * second and fifth both start as 1208.
	 */
	private static final String[] DEFAULTS = { "273", "1208", "MQSTR", "0", "1208" };

	public ApplyableMQRFH2FieldsConfiguration() {
		this(null);
	}

	public ApplyableMQRFH2FieldsConfiguration(Branch parent) {
		super(parent, "mqrfh2.fields", KEYS, DEFAULTS);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Rejects any version but 1 before the base class reads its own version byte.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
