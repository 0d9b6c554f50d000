package webtool.messaging.mq;

import com.ellelia.util.Branch;

import webtool.data.NameValuePair;

/**
 * SSL options of the MQ client channel: cipher suite and peer name.
 */
public class ApplyableMQSSLConfiguration extends AbstractMQPairsConfiguration {

	private static final String[] KEYS = { "ssl.cipher.suite", "ssl.peer.name" };
	private static final String[] DEFAULTS = { "", "" };

	public ApplyableMQSSLConfiguration() {
		this(null);
	}

	public ApplyableMQSSLConfiguration(Branch parent) {
		super(parent, "mq.ssl.options", KEYS, DEFAULTS);
	}

	public NameValuePair getCipherSuite() {
		return getPair(0);
	}

	public NameValuePair getPeerName() {
		return getPair(1);
	}
}
