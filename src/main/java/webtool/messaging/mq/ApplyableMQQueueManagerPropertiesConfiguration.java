/*
 * Holds the queue manager's coded character set id as one NameValuePair, empty by default, edited
 * and serialized through AbstractMQPairsConfiguration.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.NameValuePair;

/**
 * Queue manager connection properties: the coded character set id.
 */
public class ApplyableMQQueueManagerPropertiesConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	private static final String[] KEYS = { "ccsid" };
	private static final String[] DEFAULTS = { "" };

	public ApplyableMQQueueManagerPropertiesConfiguration() {
		this(null);
	}

	public ApplyableMQQueueManagerPropertiesConfiguration(Branch parent) {
		super(parent, "queue.manager.properties", KEYS, DEFAULTS);
	}

	/**
	 * Returns the pair currently at index 0. apply may replace that pair with a new object, so a
	 * reference fetched before apply can go stale.
	 */
	public NameValuePair getCCSID() {
		return getPair(0);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// A version other than 1 throws before the pair count is read.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
