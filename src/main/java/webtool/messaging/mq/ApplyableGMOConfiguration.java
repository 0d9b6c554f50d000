/*
 * Configures the MQ get-message option word with one check box per listed flag, starting with
 * MQGMO_WAIT and MQGMO_FAIL_IF_QUIESCING set. Serialized data nests version bytes: this class
 * writes its own, then AbstractMQOptionsConfiguration writes another before the int value.
 * readExternal reads them back in the same order.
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
public class ApplyableGMOConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	/**
	 * NAMES and FLAGS are parallel: box i shows NAMES[i] and drives FLAGS[i], so both arrays must
	 * keep the same length and order.
	 */
	private static final String[] NAMES = { "MQGMO_WAIT", "MQGMO_SYNCPOINT", "MQGMO_NO_SYNCPOINT", "MQGMO_BROWSE_FIRST", "MQGMO_BROWSE_NEXT", "MQGMO_BROWSE_MSG_UNDER_CURSOR", "MQGMO_MSG_UNDER_CURSOR", "MQGMO_LOCK", "MQGMO_UNLOCK", "MQGMO_ACCEPT_TRUNCATED_MSG", "MQGMO_FAIL_IF_QUIESCING", "MQGMO_CONVERT" };
	private static final int[] FLAGS = { MQC.MQGMO_WAIT, MQC.MQGMO_SYNCPOINT, MQC.MQGMO_NO_SYNCPOINT, MQC.MQGMO_BROWSE_FIRST, MQC.MQGMO_BROWSE_NEXT, MQC.MQGMO_BROWSE_MSG_UNDER_CURSOR, MQC.MQGMO_MSG_UNDER_CURSOR, MQC.MQGMO_LOCK, MQC.MQGMO_UNLOCK, MQC.MQGMO_ACCEPT_TRUNCATED_MSG, MQC.MQGMO_FAIL_IF_QUIESCING, MQC.MQGMO_CONVERT };

	public ApplyableGMOConfiguration() {
		super("mqgmo.options", NAMES, FLAGS, MQC.MQGMO_WAIT | MQC.MQGMO_FAIL_IF_QUIESCING);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// With VERSION at 1 only version 1 is accepted; anything else throws before the base data
		// is read.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
