/*
 * Holds nine put-message descriptor values as text pairs and an MQMessageType chosen from four
 * MQMT types. The base panel supplies the pair editors. addFieldControls adds a combo box showing
 * the current type, and applyFields writes the selected type back into the same MQMessageType
 * object. Serialization writes the pairs first and then the message type, and reads them in that
 * order.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.messaging.MQC;
import webtool.messaging.MQMessageType;

/**
 * Put-message descriptor fields beside the option words, and the message type.
 */
public class ApplyableMiscPMConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	private static final String[] KEYS = { "expiry", "correlation.id", "application.origin.data",
		"message.sequence.number", "put.application.name", "application.id.data",
		"reply.to.queue.name", "reply.to.queue.manager.name", "user.id" };
	/**
	 * Defaults pair with KEYS by index: expiry starts at -1, message sequence number at 1, and the
	 * rest start empty.
	 */
	private static final String[] DEFAULTS = { "-1", "", "", "1", "", "", "", "", "" };
	private static final String[] TYPE_NAMES = { "MQMT_DATAGRAM", "MQMT_REQUEST", "MQMT_REPLY", "MQMT_REPORT" };
	/**
	 * TYPE_NAMES and TYPES are parallel, so one combo index picks both the name shown and the type
	 * stored.
	 */
	private static final int[] TYPES = { MQC.MQMT_DATAGRAM, MQC.MQMT_REQUEST, MQC.MQMT_REPLY, MQC.MQMT_REPORT };

	private MQMessageType messageType = new MQMessageType();
	private JComboBox typeBox;

	public ApplyableMiscPMConfiguration() {
		this(null);
	}

	public ApplyableMiscPMConfiguration(Branch parent) {
		super(parent, "misc.put.options", KEYS, DEFAULTS);
	}

	public NameValuePair getExpiry() {
		return getPair(0);
	}

	/**
	 * Setters delegate to setPair, so a null argument leaves the current pair unchanged.
	 */
	public void setExpiry(NameValuePair pair) {
		setPair(0, pair);
	}

	public NameValuePair getCorrelationID() {
		return getPair(1);
	}

	public NameValuePair getApplicationOriginData() {
		return getPair(2);
	}

	public void setApplicationOriginData(NameValuePair pair) {
		setPair(2, pair);
	}

	public NameValuePair getMessageSequenceNumber() {
		return getPair(3);
	}

	public void setMessageSequenceNumber(NameValuePair pair) {
		setPair(3, pair);
	}

	public NameValuePair getPutApplicationName() {
		return getPair(4);
	}

	public void setPutApplicationName(NameValuePair pair) {
		setPair(4, pair);
	}

	public NameValuePair getApplicationIdData() {
		return getPair(5);
	}

	public NameValuePair getReplyToQueueName() {
		return getPair(6);
	}

	public void setReplyToQueueName(NameValuePair pair) {
		setPair(6, pair);
	}

	public NameValuePair getReplyToQueueManagerName() {
		return getPair(7);
	}

	public void setReplyToQueueManagerName(NameValuePair pair) {
		setPair(7, pair);
	}

	public NameValuePair getUserId() {
		return getPair(8);
	}

	public void setUserId(NameValuePair pair) {
		setPair(8, pair);
	}

	/**
	 * Returns the live object. applyFields changes it in place, but readExternal replaces it with
	 * a new one.
	 */
	public MQMessageType getMessageType() {
		return messageType;
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		// Read after the base data because writeExternal writes the message type after the pairs.
		messageType = MQMessageType.readFrom(in);
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		messageType.writeOn(out);
	}

	protected void addFieldControls(JPanel panel) {
		typeBox = new JComboBox(TYPE_NAMES);
		// Selects the entry whose type equals the current one. If none matches, the combo keeps
		// its initial selection, the first entry, and apply would then store MQMT_DATAGRAM.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == messageType.getMessageType())
				typeBox.setSelectedIndex(i);
		}
		typeBox.setToolTipText(WebtoolConstants.get("message.type"));
		panel.add(typeBox);
	}

	protected void applyFields() {
		// Needs the typeBox that addFieldControls builds; the selected index maps straight into
		// TYPES.
		messageType.setMessageType(TYPES[typeBox.getSelectedIndex()]);
	}
}
