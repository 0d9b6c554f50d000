package webtool.tool;

import com.ellelia.gui.DefaultCustomControl;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import webtool.app.SOAPConstantsInterface;

/**
 * GUI control to display/edit default custom soap version
 * 
 * @see DefaultCustomControl
 */
public class DefaultCustomSoapVersionControl extends DefaultCustomControl implements SOAPConstantsInterface {
  
  /**
   * Construct a control with the default string for this control as <code>null</code>. This calls <code>this(soapver, null)</code>.
   *
   * @param <b>soapver</b> the soap version customization provided by this control.
   */
  public DefaultCustomSoapVersionControl(DefaultCustomSoapVersion soapver)
  {
    this(soapver, null);
  }

  /**
   * Construct a control with the default string for this control as <code>labelName</code>. This calls <code>this(soapver, labelName, null, true)</code>
   *
   * @param <b>soapver</b> the soap version customization provided by this control.     
   * @param <b>labelName</b> String indicating the purpose of this option.
   */
  public DefaultCustomSoapVersionControl(DefaultCustomSoapVersion soapver, String labelName)
  {
    this(soapver, labelName, null, true);
  }


  /**
   * Both buttons share one ButtonGroup, so at most one is selected. If the stored value matches
   * neither constant, neither starts selected.
   */
  public DefaultCustomSoapVersionControl(final DefaultCustomSoapVersion soapver, String labelName, String borderName, boolean includeChoiceBox)
  {
    super(soapver, labelName, borderName, includeChoiceBox);

    final int soapVersion = soapver.getValue();

    ButtonGroup soapVersionGroup = new ButtonGroup();

    soap11Button = new JRadioButton("SOAP 1.1", soapVersion==SOAP_VERSION_1_1);
    soap11Button.setActionCommand("SOAP 1.1");
    // The 1.1 button takes no spare width. The 1.2 button then absorbs the remaining width and,
    // with gridwidth 0 (REMAINDER), ends the row.
    c.weightx = (double)0;
    c.gridwidth = 1;
    soapVersionGroup.add(soap11Button);
    bag.setConstraints(soap11Button, c);
    add(soap11Button);

    soap12Button = new JRadioButton("SOAP 1.2", soapVersion==SOAP_VERSION_1_2);
    soap12Button.setActionCommand("SOAP 1.2");
    soapVersionGroup.add(soap12Button);
    c.weightx = (double)1;
    c.gridwidth = 0;
    bag.setConstraints(soap12Button, c);
    add(soap12Button);

    // The buttons are editable only when the control holds a local value.
    enableButtons(!isDefaultControl());

    if (defaultCustomBox != null) {
      defaultCustomBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // When the choice box toggles, this shows the value that now applies: the inherited
          // value in default mode, otherwise this object's effective value.
          int soapVersion = isDefaultControl() ? ((DefaultCustomSoapVersion)defaultCustom).getDefaultValue() : ((DefaultCustomSoapVersion)defaultCustom).getValue();
          enableButtons(true);
          if (soapVersion == SOAP_VERSION_1_1) {
            // doClick also fires any listeners registered through
            // addVersionSelectionActionListener.
            soap11Button.doClick();
          } else if (soapVersion == SOAP_VERSION_1_2) {
            soap12Button.doClick();
          } else {
            AppLogger.firewall("bad SOAP version");                      
          }
          enableButtons(!isDefaultControl());
        }
      });
    }

  }        // DefaultCustomSoapVersionControl

  /*------------------------------------------------------------------------*\
  | Public Interface
  \*------------------------------------------------------------------------*/

  /**
   * overrides <code>Applyable.apply()</code>
   */
  public void apply() {
    super.apply();
    // In default mode nothing is written, so the local value is kept. If neither button is
    // selected, the stored value is also left unchanged.
    if (!isDefaultControl()) {
      if (soap11Button.isSelected()) {
        ((DefaultCustomSoapVersion)defaultCustom).setValue(SOAP_VERSION_1_1);
      } else if (soap12Button.isSelected()) {
        ((DefaultCustomSoapVersion)defaultCustom).setValue(SOAP_VERSION_1_2);
      }
    }
  }        // apply()

  /*------------------------------------------------------------------------*\
  | Overrides UICommon
  \*------------------------------------------------------------------------*/

  public Vector getAllComponents() {
    Vector ret = super.getAllComponents();

    ret.add(soap11Button);
    ret.add(soap12Button);

    return ret;
  }        // getAllComponents()

  /*------------------------------------------------------------------------*\
  | Overrides Container
  \*------------------------------------------------------------------------*/

  public void enableButtons(boolean enabled) {
    soap11Button.setEnabled(enabled);
    soap12Button.setEnabled(enabled);

  }

  public void setEnabled(boolean b) {
    super.setEnabled(b);
    // In default mode the buttons stay disabled whatever b is, so enabling the panel cannot make
    // an inherited value editable.
    if (!isDefaultControl()) {
      enableButtons(b);
    }
  }        // setEnabled()

  /*------------------------------------------------------------------------*\
  | Protected Data
  \*------------------------------------------------------------------------*/

  // the version buttons for this control:
  protected JRadioButton soap11Button;
  protected JRadioButton soap12Button;

  /**
   * Add an action listener to be invoked when a user selects a version on this control.
   * @param listener The action listener to be added
   */
  public void addVersionSelectionActionListener(ActionListener listener){
    // The same listener goes on both buttons. It fires on a user selection and on doClick from the
    // choice-box handler.
    soap11Button.addActionListener(listener);
    soap12Button.addActionListener(listener);
  }
}        // class DefaultCustomSoapVersionControl
