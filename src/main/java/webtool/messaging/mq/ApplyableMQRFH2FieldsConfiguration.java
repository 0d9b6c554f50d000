package webtool.messaging.mq;

import com.ellelia.util.Branch;

/**
 * The fixed fields of the MQRFH2 header.
 */
public class ApplyableMQRFH2FieldsConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "rfh2.encoding", "rfh2.ccsid", "rfh2.format", "rfh2.flags", "rfh2.name.value.ccsid" };
	private static final String[] DEFAULTS = { "273", "1208", "MQSTR", "0", "1208" };

	public ApplyableMQRFH2FieldsConfiguration() {
		this(null);
	}

	public ApplyableMQRFH2FieldsConfiguration(Branch parent) {
		super(parent, "mqrfh2.fields", KEYS, DEFAULTS);
	}
}
