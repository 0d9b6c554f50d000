package webtool.messaging.mq;

import com.ellelia.util.Branch;

import webtool.data.NameValuePair;

/**
 * Queue manager connection properties: the coded character set id.
 */
public class ApplyableMQQueueManagerPropertiesConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "ccsid" };
	private static final String[] DEFAULTS = { "" };

	public ApplyableMQQueueManagerPropertiesConfiguration() {
		this(null);
	}

	public ApplyableMQQueueManagerPropertiesConfiguration(Branch parent) {
		super(parent, "queue.manager.properties", KEYS, DEFAULTS);
	}

	public NameValuePair getCCSID() {
		return getPair(0);
	}
}
