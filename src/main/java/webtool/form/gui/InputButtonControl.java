package webtool.form.gui;

import java.awt.Component;

import javax.swing.JLabel;

import webtool.data.TestValue;
import webtool.form.Input;
import webtool.form.InputButton;

/**
 * Users cannot manipulate button inputs: there is no editable control
 * associated with a button type input, only a label showing its value.
 */
public class InputButtonControl extends InputControl {

    private static final String NL_VALUE = "value";

    public InputButtonControl(InputButton input, FormPanel panel) {
	super(input, panel);
	construct();
    }

    /**
     * Nothing to keep: the label is never read back.
     */
    protected void setComponent(Component comp) {}

    protected Component createDefaultControl(Input input, TestValue testValue) {
	String value = input.getTokenValue(NL_VALUE);
	// A button without a value attribute shows an empty label.
	if (value == null)
	    value = "";
	return new JLabel(value);
    }

    /**
     * Buttons only ever show their value, so the user may not switch option.
     */
    public boolean allowOptionChange() {
	return false;  // not allowed
    }
}
