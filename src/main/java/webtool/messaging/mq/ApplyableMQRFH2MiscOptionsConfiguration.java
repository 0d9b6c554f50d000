/*
 * Holds a single boolean, false by default, that the getter exposes as whether to transform the
 * message. The base ApplyableBooleanConfiguration supplies the stored value and its editor.
 */
package webtool.messaging.mq;

import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * Whether the message body is sent with an MQRFH2 header built from the folder settings.
 */
public class ApplyableMQRFH2MiscOptionsConfiguration extends ApplyableBooleanConfiguration {

	private static final int VERSION = 1;

	public ApplyableMQRFH2MiscOptionsConfiguration() {
		super(false);
		init(WebtoolConstants.get("mqrfh2.options"), WebtoolConstants.get("transform.message"), null);
	}

	public boolean getTransformMessage() {
		return getValue();
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		// This class's version byte comes before the base class's data, so writeExternal must
		// write it first and readExternal must read it first.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
