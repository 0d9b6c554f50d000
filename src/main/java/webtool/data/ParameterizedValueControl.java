/*
 * A DualControl for editing a MultiValue, pairing a fixed-text option with a choice among
 * data-source columns and extra options. The main constructor fills the text from the value's
 * fixed test value, gathers extra options from an optional creator followed by the value's own,
 * and passes them to the superclass construct. apply writes the superclass fixedOption,
 * paramOption and selected index back into the same MultiValue, while createMultiValue builds a
 * new one and leaves the original untouched.
 */
package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class ParameterizedValueControl extends DualControl implements
		Applyable {
	private MultiValue multiValue;
	private TextOption textOption;
	
	public ParameterizedValueControl(MultiValue value, ToolControlDataSourceUser user) {
		// A null user yields null column names.
		this(value, user != null ? user.getColumnNames() : null);
	}
	
	public ParameterizedValueControl(MultiValue value, java.util.Vector columnNames) {
		this(value, columnNames, null);
	}
	
	public ParameterizedValueControl(MultiValue value, java.util.Vector columnNames, boolean isPassword) {
		this(value, columnNames, null, isPassword, false );
	}
	
	public ParameterizedValueControl(MultiValue value, java.util.Vector columnNames, NameValuePairCreator creator) {
		this(value, columnNames, creator, false, false );
	}
	
	
	
	public ParameterizedValueControl(MultiValue value, ToolControlDataSourceUser user, boolean createTextArea) {
		this(value, user != null ? user.getColumnNames() : null, null, false, createTextArea );
	}
	
	public ParameterizedValueControl(MultiValue value, java.util.Vector columnNames, NameValuePairCreator creator, boolean isPassword, boolean createTextArea ) {
		multiValue = value;
		setAnchor(GridBagConstraints.WEST);
		textOption = createTextOption(isPassword,createTextArea );
		
		textOption.setText(value.getFixedTestValue().toString());
		Vector v = null;
		if (creator != null) {
			v = creator.getAdditionalOptions(value.getFixedValue());
			// A creator that disallows parameterized selection drops the column names, so no
			// column choice is offered.
			if (!creator.allowParameterizedSelection()) {
				columnNames = null;
			}
		}
		// An empty vector is made when no creator options exist so the value's own options can
		// still be appended.
		if (v == null) {
			v = new Vector();
		}
		// The creator's options come first, then the value's.
		v.addAll(value.getAdditionalOptions());		
		construct(textOption, value.getColumnName(), v,
					columnNames, false,  value.getSelectedIndex());
	}
	
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// The text option's own component is enabled or disabled too, when it exists.
		Component control = textOption.getControl();
		if (control != null) {
			control.setEnabled(enable);
		}
	}
	
	public void setFixedValue(String value) {
		textOption.setText(value);
	}
	
	public String getFixedValue() {
		return textOption.getText();
	}
	
	public void addDocumentListener(DocumentListener l) {
		Component control = textOption.getControl();
		// Only text components have a document; other controls get no listener.
		if (control instanceof JTextComponent) {
			((JTextComponent) control).getDocument().addDocumentListener(l);
		}
	}
	
	public void update(MultiValue value, java.util.Vector columnNames) {
		textOption.setText(value.getFixedTestValue().toString());
		// Unlike the constructor, no creator options are gathered here; only the value's own
		// options are used.
		reconstruct(textOption, value.getColumnName(), value.getAdditionalOptions(),
					columnNames, false, value.getSelectedIndex());

	}
	
	//Transfer the control information back into the session object
	public void apply() {
		// Writes into the MultiValue given at construction, replacing its fixed value,
		// parameterized value and selected index.
		multiValue.setFixedTestValue(fixedOption.getValue());
		multiValue.setParameterizedTestValue((ParameterizedTestValue)paramOption.getValue());
		multiValue.setSelectedIndex(getSelectedIndex());
	}
	
	public MultiValue createMultiValue() {
		
		// Builds a fresh MultiValue from the current options instead of changing multiValue.
		return new MultiValue(fixedOption.getValue(), (ParameterizedTestValue)paramOption.getValue(), getSelectedIndex()==-2);
	}
	
	public Component getTextOptionControl() {
		Component c = null;
		if (textOption != null) {
			c = textOption.getControl();
		}
		return c;
	}
	
	/**
	 * Subclasses can override this to supply a different TextOption; the default is a text field
	 * labelled as the fixed option.
	 */
	protected TextOption createTextOption(boolean isPassword, boolean createTextArea) {
		return new TextFieldOption(DualControlOption.STR_FIXED, isPassword, createTextArea);
	}

}
