/*
 * Extends the JMS response-correlation editor with a checkbox and a correlation-id field on one
 * GridBag row. The checkbox turns the field on and off, and apply writes both values back into the
 * JMSResponseCorrelation.
 */
package webtool.messaging;

import com.ellelia.util.Branch;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;

public class JMSCallBackCorrelationControl extends AbstractJMSResponseCorrelationControl {

	private static final String MATCH_CORREL_TO_CORREL2_LABEL =
		WebtoolConstants.get("match.correl.with.correl2");

	private JCheckBox corr;
	private NameValuePairControl corrField;

	public JMSCallBackCorrelationControl(JMSResponseCorrelation rc, Branch parentBranch) {
		super(rc, parentBranch);
		// The checkbox starts from the model's current flag.
		corr = new JCheckBox(MATCH_CORREL_TO_CORREL2_LABEL, rc.getAddCorrelToCorrelTerm());
		corr.addItemListener (new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie) {
				// corrField is assigned later in the constructor; the listener only runs on user
				// changes, by which time it is set.
				corrField.setEnabled(corr.isSelected());
			}
		});
		// The checkbox keeps its natural width, and the field then takes the rest of the row with
		// weight 1.0 and REMAINDER.
		c.weightx = 0.0;
		c.gridwidth = 1;
		bag.setConstraints(corr, c);
		add(corr);
		corrField = (NameValuePairControl) rc.getCorrelationId().createControl(parentBranch, false, false);
		// The listener fires only on changes, so the initial disabled state has to be set by hand.
		if (!corr.isSelected()) {
			corrField.setEnabled(false);
		}
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints(corrField, c);
		add(corrField);
		// Called after this row is added, so the selector components follow it in the layout.
		addSelectorGUI();
	}

	@Override
	public void apply() {
		super.apply();
		// The field's value is stored even when the checkbox is off; the flag set below decides
		// whether it is used.
		rc.setCorrelationId(corrField.createValue());
		rc.setAddCorrelToCorrelTerm(corr.isSelected());
	}
}
