/*
 * Password inputs share the text editor's logic but swap in a JPasswordField through the
 * createTextComponent hook, which masks the typed characters.
 */
package webtool.form.gui;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import webtool.form.FormMultiValue;
import webtool.form.Input;
import webtool.form.InputPassword;

public class InputPasswordControl
	extends InputTextControl {

	public InputPasswordControl(InputPassword password, FormMultiValue testValue,
		FormPanel panel) {
            super(password, testValue, panel);
	}

	protected JTextComponent createTextComponent(Input input) {
		return new JPasswordField();
	}
}
