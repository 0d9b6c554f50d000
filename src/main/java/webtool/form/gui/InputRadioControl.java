/*
 * A radio-group editor whose control is a panel of radio buttons in one ButtonGroup, with a
 * no-selection button placed before the input's options. getFixedTestValue maps the selection
 * back: null for the leading button, the button label otherwise, and an EmptyTestValue when
 * nothing is selected. type records how parameterized values are read; the constructor takes it
 * from a stored parameterized selection, the options button's dialog writes it through setType,
 * and createParameterizedTestValue uses it.
 */
package webtool.form.gui;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.data.IntegerTestValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.form.EmptyTestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.InputRadio;

public class InputRadioControl
	extends InputControl {
	private static final String STR_NO_SELECTION = WebtoolConstants.get("no.selection");
   
	private ButtonGroup group;
	/**
	 * Stays 0 unless a stored parameterized selection or the options dialog sets it.
	 */
	private int type;

	public InputRadioControl(
		InputRadio radio,
		FormMultiValue mv,
		FormPanel panel) {
		super(radio, panel);
		TestValue testValue = null;
		if (mv != null) {
			testValue = mv.getSelectedTestValue();
		}
		if (testValue instanceof ParameterizedTestValue) {
			ParameterizedTestValue value = (ParameterizedTestValue) testValue;
			type = value.getType();
		}
		construct(mv, true);
		addOptionsButtonListener(createActionListener());
	}

	protected void setComponent(Component comp) {
		group = ((RadioPanel) comp).getGroup();
	}

	 protected Component createDefaultControl(Input input, TestValue testValue) {
		InputRadio radio = (InputRadio) input;
		RadioPanel p = new RadioPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setBorder(new TitledBorder(null, "", TitledBorder.LEFT, TitledBorder.TOP));

		ButtonGroup group = new ButtonGroup();
		p.setGroup(group);
		// The leading no-selection button takes group position 0, which getFixedTestValue turns
		// into a null value.
		JRadioButton rb = new JRadioButton(STR_NO_SELECTION);
		p.add(rb);
		group.add(rb);

		// A StringTestValue selects the button with a matching label, an EmptyTestValue selects
		// the leading button, and anything else, null included, uses the radio's default. If no
		// label matches, nothing is selected, and if labels repeat, the ButtonGroup keeps only the
		// last match selected.
		String value = null;
		if (testValue instanceof StringTestValue) {
			value = ((StringTestValue) testValue).getValue();
		}
		else if (testValue instanceof EmptyTestValue) {
			rb.setSelected(true);
		}
		else {
			value = radio.getDefaultValue();
		}

		for (String str : radio.getOptions()) {
			rb = new JRadioButton(str);
			if (value != null && value.equals(str)) {
				rb.setSelected(true);
			}
			p.add(rb);
			group.add(rb);
		}
		return p;
	}

	public TestValue getFixedTestValue() {
		// The group returns buttons in the order they were added, so ct is the position. Example:
		// with options a and b the buttons are no-selection (0), a (1) and b (2); selecting b
		// gives createTestValue("b").
		Enumeration<AbstractButton> enumr = group.getElements();
		JRadioButton rb;
		int ct = 0;
		while (enumr.hasMoreElements()) {
			rb = (JRadioButton) enumr.nextElement();
			if (rb.isSelected()) {
				String value;
				if (ct == 0)
					value = null;
				else
					value = rb.getText();
				return input.createTestValue(value);
			}
			ct++;
		}
		// no button selected
		return new EmptyTestValue();
	}

	/**
	 * The current type is stored with the column.
	 */
	public ParameterizedTestValue createParameterizedTestValue(String column) {
		return new ParameterizedTestValue(column, type);
	}

	
	private ActionListener createActionListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InputRadioOptionsDialog d = new InputRadioOptionsDialog(InputRadioControl.this);
				d.pack();
				App.centerDialog(d);
				d.show();
			}
		};
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The stored index is shifted up by one before being selected, so a stored 0 selects entry 1;
	 * values that are not an IntegerTestValue are ignored.
	 */
	protected void setSelectedIndices(IndexOption option, TestValue value) {
		if (value instanceof IntegerTestValue) {
			IntegerTestValue intValue = (IntegerTestValue) value;
			if (intValue != null) {
				int index = intValue.intValue();
				option.setSelectedIndex(index + 1);
			}
		}
	}

	protected IndexOption createIndexOption(Input input) {
		return new IndexOption((InputRadio) input);
	}


	/**
	 * Carries the group so setComponent can reach it. setEnabled is forwarded to each button
	 * because disabling a JPanel does not disable its children, which the disabled default control
	 * depends on.
	 */
	private class RadioPanel
		extends JPanel {
		ButtonGroup group;
		
		ButtonGroup getGroup() {
			return group;
		}
		void setGroup(ButtonGroup group) {
			this.group = group;
		}
		public void setEnabled(boolean enable) {
			super.setEnabled(enable);
			Enumeration<AbstractButton> enumr = group.getElements();
			JRadioButton rb;
			while (enumr.hasMoreElements()) {
				rb = (JRadioButton) enumr.nextElement();
				rb.setEnabled(enable);
			}
		}

	}
}
