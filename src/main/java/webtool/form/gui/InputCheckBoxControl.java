/*
 * Builds the checkbox control for a checkbox input, labelled with the input's value and checked
 * from a saved boolean test value when one is given. getFixedTestValue then reports the box's
 * current checked state as a new boolean test value.
 */
package webtool.form.gui;

import java.awt.Component;

import javax.swing.JCheckBox;

import webtool.data.TestValue;
import webtool.form.BooleanTestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.InputCheckBox;

/**
 * Creates the control associated with an InputCheckBox.
 */
public class InputCheckBoxControl extends InputControl {

    /**
     * Set only through setComponent; getFixedTestValue reads it, so it must be set before that
     * call.
     */
    private JCheckBox cb;

    public InputCheckBoxControl(InputCheckBox input, FormMultiValue testValue, FormPanel panel) {
	super(input, panel);
	construct(testValue);
    }

    protected void setComponent(Component comp) {
	cb = (JCheckBox) comp;
    }

    protected Component createDefaultControl(Input input, TestValue testValue) {
	InputCheckBox checkBox = (InputCheckBox) input;
	String v = checkBox.getValue();
	// A null value gives a checkbox with an empty label.
	if (v == null)
	    v = "";

	JCheckBox box = new JCheckBox(v);
	// Any other test value, including null, falls back to the input's default checked state.
	if (testValue instanceof BooleanTestValue) {
	    BooleanTestValue ttv = (BooleanTestValue) testValue;
	    box.setSelected(ttv.booleanValue());
	} else {
	    box.setSelected(checkBox.isDefaultChecked());
	}
	return box;
    }

    public TestValue getFixedTestValue() {
	return new BooleanTestValue(cb.isSelected());
    }
}
