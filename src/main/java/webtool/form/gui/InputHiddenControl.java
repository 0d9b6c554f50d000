/*
 * Hidden inputs reuse the plain text-field editor unchanged, so their value is edited as ordinary
 * text.
 */
package webtool.form.gui;

import webtool.form.FormMultiValue;
import webtool.form.InputHidden;

public class InputHiddenControl
    extends InputTextControl {

    public InputHiddenControl(InputHidden input,
                              FormMultiValue testValue,
                              FormPanel panel) {
        super(input, testValue, panel);
    }

}
