/*
 * Shows a label and a check box for the message exchange pattern, where a checked box means a
 * synchronous response is expected, so the exchange is not one-way.
 */
package webtool.messaging;

import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class MessageExchangePatternPanel extends JPanel {
	private static final String STR_MESSAGING_EXCHANGE_PATTERN = WebtoolConstants.get("message.exchange.pattern");
	private static final String STR_EXPECT_SYNC_RESPONSE = WebtoolConstants.get("expect.sync.response");
	
	private JCheckBox expectBox;
	private JLabel mepLabel;
	private Branch parentBranch;

	
	/**
	 * oneWay true starts the box unchecked; getOneWay returns the inverse of the box state.
	 */
	public MessageExchangePatternPanel(boolean oneWay, Branch parent) {
		
		super(new GridBagLayout());
		parentBranch = parent;
		
		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new Insets(4, 4, 4, 4);
		// setConstraints copies the constraints, so one object serves both components, and the
		// default relative grid position puts the check box to the right of the label.
		constraints.fill = GridBagConstraints.BOTH;
		
		mepLabel = new JLabel(STR_MESSAGING_EXCHANGE_PATTERN);
		bag.setConstraints(mepLabel, constraints);
		add(mepLabel);

		expectBox = new JCheckBox(getCheckBoxName(), !oneWay);
		bag.setConstraints(expectBox, constraints);
		add(expectBox);
	}

	
	public boolean getOneWay() {
		return !expectBox.isSelected();
	}


	public String getCheckBoxName() {
		return STR_EXPECT_SYNC_RESPONSE;
	}


	/**
	 * JPanel.setEnabled does not reach child components, so the label and box are switched
	 * explicitly.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		expectBox.setEnabled(enable);
		mepLabel.setEnabled(enable);
	}

}
