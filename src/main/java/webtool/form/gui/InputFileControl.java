/*
 * A file input editor that uses a TextFieldPanel with a choose-file label holding a path,
 * prefilled from a stored string or from the input's default. getFixedTestValue passes the panel's
 * current text to the InputFile to build the test value.
 */
package webtool.form.gui;

import com.ellelia.gui.TextFieldPanel;

import java.awt.Component;

import webtool.app.WebtoolConstants;
import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.InputFile;

public class InputFileControl
	extends InputControl {
	private static final String STR_CHOOSE_FILE = WebtoolConstants.get("choose.file");

	private com.ellelia.gui.TextFieldPanel textField;

	public InputFileControl(
		InputFile input,
		FormMultiValue testValue,
		FormPanel panel) {
		super(input, panel);
		construct(testValue);
	}

	/**
	 * Only the fixed control is kept, so textField must be set before getFixedTestValue is called.
	 */
	protected void setComponent(Component comp) {
		textField = (com.ellelia.gui.TextFieldPanel) comp;
	}
	protected Component createDefaultControl(Input input, TestValue testValue) {
		String file = null;
		// Only a StringTestValue supplies the path; any other value, null included, falls back to
		// the input's default.
		if (testValue instanceof StringTestValue) {
			file = ((StringTestValue) testValue).getValue();
		}
		else {
			file = input.getDefaultValue();
		}
		return new com.ellelia.gui.TextFieldPanel(null, file, STR_CHOOSE_FILE);
	}

	public TestValue getFixedTestValue() {
		return ((InputFile) input).createTestValue(textField.getText());
	}
}
