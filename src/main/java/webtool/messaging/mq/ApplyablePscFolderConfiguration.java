package webtool.messaging.mq;

import com.ellelia.util.Branch;

/**
 * The psc folder of the MQRFH2 header: publish/subscribe command and topic.
 */
public class ApplyablePscFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "psc.command", "psc.topic", "psc.qmgr.name", "psc.q.name" };
	private static final String[] DEFAULTS = { "", "", "", "" };

	public ApplyablePscFolderConfiguration() {
		this(null);
	}

	public ApplyablePscFolderConfiguration(Branch parent) {
		super(parent, "psc.folder", KEYS, DEFAULTS);
	}
}
