/*
 * A text input editor: createDefaultControl builds the field through the createTextComponent hook,
 * adds a clipboard menu, and prefills it from a stored string value or the input's default.
 * getFixedTestValue wraps the field's current text in a StringTestValue.
 */
package webtool.form.gui;

import com.ellelia.swing.ClipboardUtil;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;

public class InputTextControl
    extends InputControl {

    private JTextComponent comp;

    public InputTextControl(Input input,
                            FormMultiValue testValue,
                            FormPanel panel) {
        super(input, panel);
        construct(testValue);
    }

    protected void setComponent(Component comp) {
        this.comp = (JTextComponent)comp;
    }

    /**
     * The hook lets subclasses change the component class while sharing the clipboard menu and the
     * prefill logic.
     */
    protected Component createDefaultControl(Input input, TestValue testValue) {
        JTextComponent field = createTextComponent(input);
       
        com.ellelia.swing.ClipboardUtil.addMenu(field);

        String value = null;

        if (testValue instanceof StringTestValue) {
            value = testValue.toString();
        }
        else {
            value = input.getDefaultValue();
        }

        // When neither a stored string nor a default exists, the field stays empty.
        if (value != null) {
            field.setText(value);
        }
        return field;
    }

    protected JTextComponent createTextComponent(Input input) {
        return new JTextField();
    }

    public TestValue getFixedTestValue() {
        // comp is set through setComponent when the fixed control is created, and it must be set
        // before this is called.
        return new StringTestValue(comp.getText());
    }
}
