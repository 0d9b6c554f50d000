package webtool.messaging.mq;

import com.ellelia.util.Branch;

/**
 * The mcd folder of the MQRFH2 header: the message body's domain, set, type and format.
 */
public class ApplyableMcdFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "mcd.msd", "mcd.set", "mcd.type", "mcd.fmt" };
	private static final String[] DEFAULTS = { "jms_text", "", "", "" };

	public ApplyableMcdFolderConfiguration() {
		this(null);
	}

	public ApplyableMcdFolderConfiguration(Branch parent) {
		super(parent, "mcd.folder", KEYS, DEFAULTS);
	}
}
