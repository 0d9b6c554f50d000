package webtool.messaging.mq;

import com.ellelia.util.Branch;

/**
 * The jms folder of the MQRFH2 header: the JMS header fields.
 */
public class ApplyableJmsFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "jms.dst", "jms.rto", "jms.tms", "jms.exp", "jms.pri", "jms.dlv", "jms.cid", "jms.gid", "jms.seq" };
	private static final String[] DEFAULTS = { "", "", "", "", "", "", "", "", "" };

	public ApplyableJmsFolderConfiguration() {
		this(null);
	}

	public ApplyableJmsFolderConfiguration(Branch parent) {
		super(parent, "jms.folder", KEYS, DEFAULTS);
	}
}
