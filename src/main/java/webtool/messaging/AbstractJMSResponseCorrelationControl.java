/*
 * Swing panel base for editing the message selector of a JMS response correlation. The constructor
 * picks the border title from whether the correlation is client side, then prepares the shared
 * layout `bag` and constraints `c`, which subclasses reuse for their own rows. Subclasses call
 * addSelectorGUI to create the selector label and field; apply reads that field, so it must run
 * after addSelectorGUI.
 */
package webtool.messaging;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractJMSResponseCorrelationControl extends JPanel implements Applyable {
	
	private static final String STR_MESSAGE_SELECTOR = MessagingConstants.get("message.selector");
	private static final String STR_RESPONSE_SELECTOR_OPTIONS = MessagingConstants.get("response.selector.options");
	private static final String STR_INCOMING_SELECTOR_OPTIONS = MessagingConstants.get("incoming.selector.options");
	
	protected JMSResponseCorrelation rc;
	
	private JTextField selector;
	private JLabel selectorLabel;
	
	private DisableableTitledBorder mainBorder;
	protected Branch parentBranch;
	
	protected GridBagLayout bag;
	protected GridBagConstraints c;
	

	public AbstractJMSResponseCorrelationControl (JMSResponseCorrelation rc, Branch parentBranch) {
		super(new GridBagLayout());
		this.rc = rc;
		this.parentBranch = parentBranch;
		// Client-side correlations get the response-selector title; any other correlation gets the
		// incoming-selector title.
		if (rc.getIsClient()) {
			mainBorder = new DisableableTitledBorder(STR_RESPONSE_SELECTOR_OPTIONS);
		} else {
			mainBorder = new DisableableTitledBorder(STR_INCOMING_SELECTOR_OPTIONS);
		}
		setBorder(mainBorder);
		// The cast holds because super received a GridBagLayout.
		bag = (GridBagLayout) getLayout();
		c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
 	}

	/**
	 * All subclasses get the selector GUI.  Subclasses should override apply as needed
	 */
	protected final void addSelectorGUI () {
		selectorLabel = new JLabel(STR_MESSAGE_SELECTOR);
		// REMAINDER ends the row, so the label sits alone and the text field is placed on the row
		// beneath it.
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints(selectorLabel, c);
		add(selectorLabel);
		
		selector = new JTextField(rc.getMessageSelector());
		// Weight 1.0 with HORIZONTAL fill stretches the field across the panel; these values stay
		// in the shared `c` for any row a subclass adds afterwards.
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints(selector, c);
		add(selector);
	}
	
	
	public void apply() {
		rc.setMessageSelector(selector.getText());
	}
	
	
	public void setEnabled(boolean enabled) {
		mainBorder.setEnabled(this, enabled);
		// The null checks let the panel be enabled or disabled before addSelectorGUI has created
		// these controls.
		if (selector != null) {
			selector.setEnabled(enabled);
		}
		if (selectorLabel != null) {
			selectorLabel.setEnabled(enabled);
		}
	}
}
