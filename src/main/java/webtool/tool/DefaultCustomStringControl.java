package webtool.tool;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.DefaultCustomControl;
import com.ellelia.util.DefaultCustomObject;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI control to display/edit default custom string
 * 
 * @see DefaultCustomControl
 */
public abstract class DefaultCustomStringControl extends DefaultCustomControl implements Applyable {
  private JTextField textField;
  protected WsdlEndpointOptions wsdlEndpointOptions;

  /**
   * Construct a control with the default string for this control as <code>stringValue</code> and <code>includeFiller</code> as <code>true</code>. 
   * This calls <code>this(object, stringValue, labelName, borderName, includeChoiceBox, true)</code>.
   *
   * @param <b>object</b> the object for which this control provides customization.
   * @param <b>stringValue</b> the default string value for this control.
   * @param <b>labelName</b> String indicating the purpose of this option.
   * @param <b>borderName</b> the name of the border around this control, or <code>null</code>.
   * @param <b>includeChoiceBox</b> whether to include the default/custom choice box.
   */
  public DefaultCustomStringControl(DefaultCustomObject object, String stringValue, String labelName, String borderName, boolean includeChoiceBox) {
    this(object, stringValue, labelName, borderName, includeChoiceBox, true);
  }

  /**
   * includeFiller decides what takes the spare width: the filler label when it is present,
   * otherwise the text field itself.
   */
  public DefaultCustomStringControl(DefaultCustomObject object, String stringValue,String labelName, String borderName, boolean includeChoiceBox, boolean includeFiller)
  {
    super(object,labelName,borderName,includeChoiceBox);
    textField = new JTextField(stringValue, 35);
    // The field is editable only when the control holds a local value.
    textField.setEnabled(!isDefaultControl());

    c.weightx = (includeFiller) ? (double)0 : (double)1;
    c.gridwidth = 1;
    bag.setConstraints(textField,c);
    add(textField);

    if (includeFiller) {
      JLabel filler = new JLabel();
      c.weightx = (double)1;
      // REMAINDER makes the filler end the row, so the next component starts a new line.
      c.gridwidth = GridBagConstraints.REMAINDER;
      bag.setConstraints(filler,c);
      add(filler);
    }

    // Without a choice box there is no toggle, so the field's enabled state changes only through
    // setEnabled.
    if (defaultCustomBox != null) {
      defaultCustomBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          textField.setEnabled(!isDefaultControl());
        }
      });
    }

    textField.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // apply() is dispatched to the subclass, so a subclass's validation also runs on Enter.
        // The push to all options happens only if wsdlEndpointOptions was set.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          apply();
          if (wsdlEndpointOptions != null) {
            wsdlEndpointOptions.applyOptionToAll();
          }
        }
      }
    });

  }   // DefaultCustomStringControl

  /*------------------------------------------------------------------------*\
  | Protected Interface
  \*------------------------------------------------------------------------*/

  /**
   * Abstract method to set the string type field in every specified type of 
   * DefaultCustomObject.
   */
  abstract protected void setStringValue(String value);

  /*------------------------------------------------------------------------*\
  | Overrides UICommon
  \*------------------------------------------------------------------------*/

  /**
   * overrides <code>Applyable.apply()</code>
   */
  public void apply()
  {
    super.apply();
    // In default mode the typed text is not stored, so the local value survives until the user
    // switches back.
    if(!isDefaultControl()) {
      setStringValue(textField.getText());
    }
  }        // apply()

  /*------------------------------------------------------------------------*\
  | Overrides UICommon
  \*------------------------------------------------------------------------*/
  protected Vector getAllComponents()
  {
    Vector ret = super.getAllComponents();

    ret.add(textField);

    return ret;
  }        // getAllComponents()

  /*------------------------------------------------------------------------*\
  | Overrides Container
  \*------------------------------------------------------------------------*/
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    // In default mode the field stays disabled whatever b is.
    if (!isDefaultControl()) {
      textField.setEnabled(b);
    }
  }        // setEnabled()

  /**
   * Set the WsdlEndpointOptions whose options are applied to all when Enter
   * is pressed in the text field.
   */
  public void setWsdlEndpointOptions(WsdlEndpointOptions options) {
    // May be null. Enter then applies only this control.
    wsdlEndpointOptions = options;
  }

}        // class DefaultCustomStringControl
