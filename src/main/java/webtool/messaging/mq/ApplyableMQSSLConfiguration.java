/*
 * Holds the MQ client channel's SSL cipher suite and peer name as two text pairs, both empty by
 * default and stored and restored by position.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.NameValuePair;

/**
 * SSL options of the MQ client channel: cipher suite and peer name.
 */
public class ApplyableMQSSLConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	private static final String[] KEYS = { "ssl.cipher.suite", "ssl.peer.name" };
	private static final String[] DEFAULTS = { "", "" };

	public ApplyableMQSSLConfiguration() {
		this(null);
	}

	public ApplyableMQSSLConfiguration(Branch parent) {
		super(parent, "mq.ssl.options", KEYS, DEFAULTS);
	}

	/**
	 * The getters use index 0 and index 1 in KEYS order, so changing KEYS means changing these
	 * indices too.
	 */
	public NameValuePair getCipherSuite() {
		return getPair(0);
	}

	public NameValuePair getPeerName() {
		return getPair(1);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// Only version 1 passes; the base class then checks its own version byte.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
