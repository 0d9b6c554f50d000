/*
 * Configures the MQ open options for getting as check boxes, starting with MQOO_INPUT_AS_Q_DEF and
 * MQOO_FAIL_IF_QUIESCING set.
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
public class ApplyableOOGetConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQOO_BROWSE", "MQOO_INPUT_AS_Q_DEF", "MQOO_INPUT_SHARED", "MQOO_INPUT_EXCLUSIVE", "MQOO_FAIL_IF_QUIESCING" };
	/**
	 * Box i shows NAMES[i] and sets or clears FLAGS[i]. Bits of the word outside these flags
	 * survive apply unchanged.
	 */
	private static final int[] FLAGS = { MQC.MQOO_BROWSE, MQC.MQOO_INPUT_AS_Q_DEF, MQC.MQOO_INPUT_SHARED, MQC.MQOO_INPUT_EXCLUSIVE, MQC.MQOO_FAIL_IF_QUIESCING };

	public ApplyableOOGetConfiguration() {
		super("mqoo.get.options", NAMES, FLAGS, MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_FAIL_IF_QUIESCING);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Only version 1 is accepted; the base class then reads its own version byte and the word.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
