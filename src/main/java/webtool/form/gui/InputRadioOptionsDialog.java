/*
 * A modal dialog on the application console that lets the user choose whether radio
 * parameterization uses attribute values or button indices. Its two radio buttons share one group
 * and are preselected from the control's current type. OK maps the selected button's position to
 * ATTRIBUTE or INDEX, passes it to setType and closes the dialog; Cancel only closes it, so the
 * type is unchanged.
 */
package webtool.form.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.data.ParameterizedTestValue;

public class InputRadioOptionsDialog
	extends JDialog {
		private static final String STR_PARAMETERIZATION_OPTIONS = WebtoolConstants.get("parameterization.options");
		private static final String STR_FORM_ELEMENT_DATA = WebtoolConstants.get("for.this.form.element");
		private static final String STR_ATTRIBUTE_VALUES = WebtoolConstants.get("attribute.values");
		private static final String STR_RADIO_BUTTON_INDICES = WebtoolConstants.get("radio.button.indices");
		private static final String STR_OK = WebtoolConstants.get("ok");
		private static final String STR_CANCEL = WebtoolConstants.get("cancel");

		private static final String NL_UNEXPECTED_TYPE = "Unexpected type: ";
	
	public InputRadioOptionsDialog(final InputRadioControl control) {
		// Because the dialog is modal, show in InputRadioControl blocks until one of the buttons
		// calls dispose.
		super(App.getAppConsole(), STR_PARAMETERIZATION_OPTIONS, true);
		
		JPanel p = new JPanel(new BorderLayout());
		JPanel center = new JPanel();
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		center.setLayout(bag);
		JLabel label = new JLabel(STR_FORM_ELEMENT_DATA);
		SwingUtil.addComponent(center, label, bag, c, 0, 0, 1, 1);

		int type = control.getType();
		final ButtonGroup group = new ButtonGroup();
		JRadioButton radio = new JRadioButton(STR_ATTRIBUTE_VALUES);
		// type 2: radio button indices
		if (type != ParameterizedTestValue.INDEX) {
			radio.setSelected(true);
		}
		group.add(radio);
		SwingUtil.addComponent(center, radio, bag, c, 1, 0, 1, 1);
		radio = new JRadioButton(STR_RADIO_BUTTON_INDICES);
		if (type == ParameterizedTestValue.INDEX)
			radio.setSelected(true);
		group.add(radio);
		SwingUtil.addComponent(center, radio, bag, c, 2, 0, 1, 1);

		p.add(center, BorderLayout.CENTER);

		JPanel bottom = new JPanel();
		JButton okButton = new JButton(STR_OK);
		bottom.add(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Positions follow the order the buttons were added: 0 is attribute values and 1
				// is indices. The default branch is reached only if more buttons join the group.
				Enumeration enumr = group.getElements();
				JRadioButton button;
				int i = 0;
				while (enumr.hasMoreElements()) {
					button = (JRadioButton) enumr.nextElement();
					if (button.isSelected()) {
						switch (i) {
							case 0 :
								// attribute values
								control.setType(ParameterizedTestValue.ATTRIBUTE);
								break;
							case 1 :
								// radio button indices
								control.setType(ParameterizedTestValue.INDEX);
								break;
							default :
								AppLogger.firewall(NL_UNEXPECTED_TYPE + i);
								break;
						}
					}
					i++;
				}
				// The dialog closes after the loop even when no button is selected, and in that
				// case the type is left unchanged.
				dispose();
			}
		});

		JButton cancelButton = new JButton(STR_CANCEL);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		bottom.add(cancelButton);
		p.add(bottom, BorderLayout.SOUTH);

		getContentPane().add(p);
	}
}
