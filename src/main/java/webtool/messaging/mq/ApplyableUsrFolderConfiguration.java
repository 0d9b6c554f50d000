package webtool.messaging.mq;

import com.ellelia.util.Branch;

/**
 * The usr folder of the MQRFH2 header: application-defined properties.
 */
public class ApplyableUsrFolderConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "usr.content" };
	private static final String[] DEFAULTS = { "" };

	public ApplyableUsrFolderConfiguration() {
		this(null);
	}

	public ApplyableUsrFolderConfiguration(Branch parent) {
		super(parent, "usr.folder", KEYS, DEFAULTS);
	}
}
