package webtool.messaging.mq;

import com.ellelia.gui.ApplyableBooleanConfiguration;

import webtool.app.WebtoolConstants;

/**
 * Whether the message body is sent with an MQRFH2 header built from the folder settings.
 */
public class ApplyableMQRFH2MiscOptionsConfiguration extends ApplyableBooleanConfiguration {

	public ApplyableMQRFH2MiscOptionsConfiguration() {
		super(false);
		init(WebtoolConstants.get("mqrfh2.options"), WebtoolConstants.get("transform.message"), null);
	}

	public boolean getTransformMessage() {
		return getValue();
	}
}
