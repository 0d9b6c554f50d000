/*
 * Holds the get-message wait interval and correlation id as text pairs, plus a boolean telling
 * whether a response is matched by correlation id to the request's message id. The base panel
 * edits the pairs. addFieldControls adds a check box for the boolean after the pair editors, and
 * applyFields copies the box's state back after the pairs are applied.
 */
package webtool.messaging.mq;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;

/**
 * Get-message options beside the option words: wait interval and the correlation id to match.
 */
public class ApplyableMiscGMConfiguration extends AbstractMQPairsConfiguration {

	private static final int VERSION = 1;
	private static final String STR_MATCH_REQ_MSG_ID = WebtoolConstants.get("match.resp.correlid.to.req.msgid");
	private static final String[] KEYS = { "wait.interval", "correlation.id" };
	/**
	 * The wait interval starts as the text 5000 and the correlation id starts empty.
	 */
	private static final String[] DEFAULTS = { "5000", "" };

	private boolean matchRespCorrelIdToReqMsgId = false;
	/**
	 * Set only when a panel is built. applyFields reads it, so it must run after addFieldControls,
	 * and when several panels exist it refers to the last one built.
	 */
	private JCheckBox matchBox;

	public ApplyableMiscGMConfiguration() {
		this(null);
	}

	public ApplyableMiscGMConfiguration(Branch parent) {
		super(parent, "misc.get.options", KEYS, DEFAULTS);
	}

	public NameValuePair getWaitInterval() {
		return getPair(0);
	}

	/**
	 * A null pair is ignored, which leaves the current wait interval in place.
	 */
	public void setWaitInterval(NameValuePair pair) {
		setPair(0, pair);
	}

	public NameValuePair getCorrelationID() {
		return getPair(1);
	}

	/**
	 * @return true if the response is matched by a correlation id equal to the request's message id
	 */
	public boolean getMatchRespCorrelIdToReqMsgId() {
		return matchRespCorrelIdToReqMsgId;
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		// The boolean follows the base data, matching the order writeExternal uses; reading it
		// first would misread the pair count.
		matchRespCorrelIdToReqMsgId = in.readBoolean("matchRespCorrelIdToReqMsgId");
	}

	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(matchRespCorrelIdToReqMsgId, "matchRespCorrelIdToReqMsgId");
	}

	protected void addFieldControls(JPanel panel) {
		matchBox = new JCheckBox(STR_MATCH_REQ_MSG_ID, matchRespCorrelIdToReqMsgId);
		panel.add(matchBox);
	}

	protected void applyFields() {
		matchRespCorrelIdToReqMsgId = matchBox.isSelected();
	}
}
