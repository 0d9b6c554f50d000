/*
 * Presents the three MQCNO binding options as named check boxes over one option word, passing
 * MQC.MQCNO_NONE as the superclass's last argument. Its serialized form is the superclass's data
 * behind a one-byte version.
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
public class ApplyableQueueManagerConfiguration extends AbstractMQOptionsConfiguration {

	private static final int VERSION = 1;
	private static final String[] NAMES = { "MQCNO_FASTPATH_BINDING", "MQCNO_SHARED_BINDING", "MQCNO_ISOLATED_BINDING" };
	/**
	 * NAMES and FLAGS are parallel, so the label at index i belongs to the flag at index i, and
	 * the two must stay the same length.
	 */
	private static final int[] FLAGS = { MQC.MQCNO_FASTPATH_BINDING, MQC.MQCNO_SHARED_BINDING, MQC.MQCNO_ISOLATED_BINDING };

	public ApplyableQueueManagerConfiguration() {
		super("mqcno.options", NAMES, FLAGS, MQC.MQCNO_NONE);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// A version of 0, or one above VERSION, throws UnsupportedVersion before any superclass
		// data is read.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		// The version is written before the superclass data, in the order readExternal expects.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
