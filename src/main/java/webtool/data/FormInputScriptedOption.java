/*
 * Scripted option whose control is a combo box of user methods next to an edit button. The box
 * lists the methods of the value's user code and preselects the current identifier; picking an
 * item writes it back to the UserMethod. The edit button opens a modal method dialog and, when it
 * returns methods, refills the box and restores the earlier selection.
 */
package webtool.data;

import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodControl;
import com.ellelia.scripting.UserMethodDialog;
import com.ellelia.scripting.UserMethodIdentifier;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FormInputScriptedOption extends ScriptedOption {

  /**
   * Placeholder item shown when the user code has no methods.
   */
  public static final String STR_NO_METHOD_DEF =
    DataConstants.get("no.method.defined");

  public FormInputScriptedOption(ScriptedValue value) {
    super(value);
  }
  
  public Component createControl() {
    final JComboBox methodsBox = new JComboBox();
    ScriptedValue value = (ScriptedValue)getValue();
    final UserMethod method = value.getUserMethod();
    // Missing user code gives a null iterator, which also leads to the placeholder.
    Iterator it = method.getUserCode() == null ? 
        null : method.getUserCode().getMethods();
    if (it != null && it.hasNext()) {
      while (it.hasNext()) {
        Object next = it.next();
        methodsBox.addItem(next);
        if (method.getUserMethodIdentifier().equals(next)) {
          methodsBox.setSelectedItem(next);
        }
      }
    } else {
      methodsBox.addItem(STR_NO_METHOD_DEF);
    }
    methodsBox.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        Object obj = methodsBox.getSelectedItem();
        // Skips the placeholder so the identifier is never set from that string.
        if (obj != null && !obj.toString().equals(STR_NO_METHOD_DEF)) {
          method.setUserMethodIdentifier((UserMethodIdentifier)obj);
        }
      }
    });
    
    JButton scriptButton = new JButton(STR_EDIT);
    scriptButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UserMethodControl userMethodControl = getUserMethodControl();
        final Iterator it = UserMethodDialog.getMethodsFromModalDialog(userMethodControl, 
                  STR_EDIT + " " + STR_SCRIPT);
        if (it != null) {
          // Adding the first item to the emptied box selects it and fires the listener above,
          // which rewrites the identifier, so the prior choice is read first and restored
          // afterwards.
          UserMethodIdentifier selectedMethod = method.getUserMethodIdentifier();
          methodsBox.removeAllItems();
          while (it.hasNext()) {
            methodsBox.addItem((UserMethodIdentifier)it.next());
          }
          methodsBox.setSelectedItem(selectedMethod);
        }
      }
    });
    
    GridBagLayout bag = new GridBagLayout();
    JPanel panel = new JPanel(bag);    
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 2, 0, 1);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = 0;
    c.gridy = 0;
    // The combo box takes the spare width while the button keeps its natural size.
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;    
    bag.setConstraints(methodsBox, c);
    panel.add(methodsBox);
    c.gridx++;
    c.weightx = 0.0;
    bag.setConstraints(scriptButton, c);
    panel.add(scriptButton);
    return panel;
  }
}
