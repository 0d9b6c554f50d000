/*
 * Configures the MQ open options for putting as check boxes, starting with MQOO_OUTPUT and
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
public class ApplyableOOPutConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQOO_OUTPUT", "MQOO_PASS_IDENTITY_CONTEXT", "MQOO_PASS_ALL_CONTEXT", "MQOO_SET_IDENTITY_CONTEXT", "MQOO_SET_ALL_CONTEXT", "MQOO_ALTERNATE_USER_AUTHORITY", "MQOO_FAIL_IF_QUIESCING" };
	/**
	 * The boxes are independent: checking one context option does not clear another, and apply
	 * sets or clears each flag's bits in array order.
	 */
	private static final int[] FLAGS = { MQC.MQOO_OUTPUT, MQC.MQOO_PASS_IDENTITY_CONTEXT, MQC.MQOO_PASS_ALL_CONTEXT, MQC.MQOO_SET_IDENTITY_CONTEXT, MQC.MQOO_SET_ALL_CONTEXT, MQC.MQOO_ALTERNATE_USER_AUTHORITY, MQC.MQOO_FAIL_IF_QUIESCING };

	public ApplyableOOPutConfiguration() {
		// The default word is the OR of these two flags, so their boxes start checked when their
		// values are non-zero.
		super("mqoo.put.options", NAMES, FLAGS, MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Any version but 1 throws before the base class reads its data.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
