/*
 * Configures the MQ put-message option word as check boxes, starting with MQPMO_NO_SYNCPOINT and
 * MQPMO_FAIL_IF_QUIESCING set.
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
public class ApplyablePMOConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQPMO_SYNCPOINT", "MQPMO_NO_SYNCPOINT", "MQPMO_NO_CONTEXT", "MQPMO_DEFAULT_CONTEXT", "MQPMO_SET_IDENTITY_CONTEXT", "MQPMO_SET_ALL_CONTEXT", "MQPMO_FAIL_IF_QUIESCING", "MQPMO_NEW_MSG_ID", "MQPMO_NEW_CORREL_ID", "MQPMO_LOGICAL_ORDER", "MQPMO_ALTERNATE_USER_AUTHORITY", "MQPMO_RESOLVE_LOCAL_Q" };
	/**
	 * NAMES and FLAGS are parallel. Nothing links MQPMO_SYNCPOINT and MQPMO_NO_SYNCPOINT, so each
	 * box sets or clears only its own flag's bits.
	 */
	private static final int[] FLAGS = { MQC.MQPMO_SYNCPOINT, MQC.MQPMO_NO_SYNCPOINT, MQC.MQPMO_NO_CONTEXT, MQC.MQPMO_DEFAULT_CONTEXT, MQC.MQPMO_SET_IDENTITY_CONTEXT, MQC.MQPMO_SET_ALL_CONTEXT, MQC.MQPMO_FAIL_IF_QUIESCING, MQC.MQPMO_NEW_MSG_ID, MQC.MQPMO_NEW_CORREL_ID, MQC.MQPMO_LOGICAL_ORDER, MQC.MQPMO_ALTERNATE_USER_AUTHORITY, MQC.MQPMO_RESOLVE_LOCAL_Q };

	public ApplyablePMOConfiguration() {
		super("mqpmo.options", NAMES, FLAGS, MQC.MQPMO_NO_SYNCPOINT | MQC.MQPMO_FAIL_IF_QUIESCING);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Any version but 1 throws UnsupportedVersion; on success the base class reads a second
		// version byte and then the word.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		// Writes this class's version before the base data, mirroring readExternal.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
