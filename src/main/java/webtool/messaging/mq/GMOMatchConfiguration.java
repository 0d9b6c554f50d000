/*
 * Presents the four MQMO match options as named check boxes over one option word, passing
 * MQC.MQMO_MATCH_CORREL_ID as the superclass's last argument. Its serialized form is the
 * superclass's data behind a one-byte version.
 */
package webtool.messaging.mq;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.messaging.MQC;

/**
 * One MQ option word, edited as check boxes.
 */
public class GMOMatchConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQMO_MATCH_MSG_ID", "MQMO_MATCH_CORREL_ID", "MQMO_MATCH_GROUP_ID", "MQMO_MATCH_MSG_SEQ_NUMBER" };
	/**
	 * NAMES and FLAGS pair by index, so entry i of each describes the same option.
	 */
	private static final int[] FLAGS = { MQC.MQMO_MATCH_MSG_ID, MQC.MQMO_MATCH_CORREL_ID, MQC.MQMO_MATCH_GROUP_ID, MQC.MQMO_MATCH_MSG_SEQ_NUMBER };

	public GMOMatchConfiguration() {
		// Unlike the queue manager options, which pass MQCNO_NONE, this passes a real flag,
		// MQMO_MATCH_CORREL_ID, as the last argument.
		super("mqgmo.match.options", NAMES, FLAGS, MQC.MQMO_MATCH_CORREL_ID);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Versions outside 1 to VERSION throw UnsupportedVersion before the superclass reads.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		// The version byte precedes the superclass data, matching readExternal.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
