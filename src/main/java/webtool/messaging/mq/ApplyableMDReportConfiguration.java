/*
 * Configures the MQ report option word as one check box per MQRO flag. Nothing is set by default,
 * so every box starts unchecked.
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
public class ApplyableMDReportConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQRO_EXCEPTION", "MQRO_EXCEPTION_WITH_DATA", "MQRO_EXCEPTION_WITH_FULL_DATA", "MQRO_EXPIRATION", "MQRO_EXPIRATION_WITH_DATA", "MQRO_EXPIRATION_WITH_FULL_DATA", "MQRO_COA", "MQRO_COA_WITH_DATA", "MQRO_COA_WITH_FULL_DATA", "MQRO_COD", "MQRO_COD_WITH_DATA", "MQRO_COD_WITH_FULL_DATA", "MQRO_PASS_MSG_ID", "MQRO_PASS_CORREL_ID", "MQRO_DISCARD_MSG", "MQRO_PASS_DISCARD_AND_EXPIRY" };
	/**
	 * A box starts checked only when every bit of its flag is set. Where one flag's bits include
	 * another's, both boxes show checked. apply walks the boxes in array order, so a later
	 * unchecked box clears any shared bits that an earlier checked box set.
	 */
	private static final int[] FLAGS = { MQC.MQRO_EXCEPTION, MQC.MQRO_EXCEPTION_WITH_DATA, MQC.MQRO_EXCEPTION_WITH_FULL_DATA, MQC.MQRO_EXPIRATION, MQC.MQRO_EXPIRATION_WITH_DATA, MQC.MQRO_EXPIRATION_WITH_FULL_DATA, MQC.MQRO_COA, MQC.MQRO_COA_WITH_DATA, MQC.MQRO_COA_WITH_FULL_DATA, MQC.MQRO_COD, MQC.MQRO_COD_WITH_DATA, MQC.MQRO_COD_WITH_FULL_DATA, MQC.MQRO_PASS_MSG_ID, MQC.MQRO_PASS_CORREL_ID, MQC.MQRO_DISCARD_MSG, MQC.MQRO_PASS_DISCARD_AND_EXPIRY };

	public ApplyableMDReportConfiguration() {
		super("mqro.report", NAMES, FLAGS, 0);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Only version 1 is accepted; the base class then reads its own version byte and the int
		// value.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
