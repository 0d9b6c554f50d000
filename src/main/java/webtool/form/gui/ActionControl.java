/*
 * Builds a two-way control for a form's action: a fixed option whose text field starts from the
 * value's fixed value and yields a FixedActionTestValue of the typed text, and a default option
 * that only shows the form's own action as a label. The value's selected index decides which
 * option starts selected.
 */
package webtool.form.gui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import webtool.data.DualControl;
import webtool.data.DualControlOption;
import webtool.data.MultiValue;
import webtool.data.TestValue;
import webtool.data.TextFieldOption;
import webtool.form.FixedActionTestValue;

/**
 * ActionControl is a control for selecting between fixed and default form actions.
 */
public class ActionControl extends DualControl { 

  public ActionControl(MultiValue value, final String formAction) {
    TextFieldOption fixedOption = new TextFieldOption(DualControlOption.STR_FIXED) {
      public TestValue getValue() {
        return new FixedActionTestValue(getText());
      }
    }; 
    fixedOption.setText(value.getFixedValue());
    DefaultOption defaultOption = new DefaultOption() {
      public Component createControl() {
        JLabel l = new JLabel(formAction);
        // The label borrows the preferred size of a one-character text field, so it is sized like
        // a text input rather than by the action's length.
        l.setPreferredSize((new JTextField("L")).getPreferredSize());
        return l;
      }
    };
    // This Vector holds the options other than the fixed one; here only the default option.
    Vector v = new Vector();
    v.add(defaultOption);
    construct(fixedOption, v, value.getSelectedIndex());
  }
}
