/*
 * Shows a branch's timeout setting as a text field plus a fail/pass radio pair and writes both
 * back to the DefaultCustomTimeout on apply. The two shorter constructors delegate to the
 * four-argument one, which lays out the widgets in the inherited grid-bag layout. The timeout
 * field is editable only when the control is not in default mode, while the fail/pass choice
 * applies in both modes.
 */
package webtool.tool;

import com.ellelia.gui.DefaultCustomControl;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

/**
 * GUI control to display/edit default custom timeout
 * 
 * @see DefaultCustomControl
 */
public class DefaultCustomTimeoutControl
  extends DefaultCustomControl
{

  // public:
  public DefaultCustomTimeoutControl(DefaultCustomTimeout timeout)
  {
    this(timeout,null);
  }

  public DefaultCustomTimeoutControl(DefaultCustomTimeout timeout,
                                                String labelName)
  {
    this(timeout, labelName, null, true);
  }

  public DefaultCustomTimeoutControl(final DefaultCustomTimeout timeout, String labelName,
                                                String borderName,
                                                boolean includeChoiceBox)
  {
    super(timeout,labelName,borderName,includeChoiceBox);

    // getValue already resolves the inherited value when the object uses the default, so the field
    // starts with the value in effect, for example 30000 with no parent override.
    timeoutField = new JTextField(Long.toString(timeout.getValue()), 15);
    timeoutField.setEnabled(!isDefaultControl());

    c.weightx = (double)0;
    c.gridwidth = 1;
    bag.setConstraints(timeoutField,c);
    add(timeoutField);

    // The filler takes the remaining row width with weight 1, so the 15-column field keeps its
    // natural width instead of stretching.
    JLabel filler = new JLabel();
    c.weightx = (double)1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(filler,c);
    add(filler);

    // Expected response radio buttons
    failTimeoutButton = new JRadioButton(WebtoolConstants.get("fail.test.timeout"), timeout.getFailTimeout());
    passTimeoutButton = new JRadioButton(WebtoolConstants.get("pass.test.timeout"), !timeout.getFailTimeout());

    ButtonGroup group = new ButtonGroup();
    group.add(failTimeoutButton);
    group.add(passTimeoutButton);

    // gridwidth is still REMAINDER from the filler, so each radio button ends its own grid row.
    c.weightx = (double)0;
    // Fail Test radio button
    bag.setConstraints(failTimeoutButton, c);
    add(failTimeoutButton);

    // Pass Test radio button
    bag.setConstraints(passTimeoutButton, c);
    add(passTimeoutButton);

    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // In default mode the parent's value is shown, or the local value if no parent supplies
        // one; otherwise the local value is shown. The radio buttons are not refreshed here.
        long value = isDefaultControl() ? ((DefaultCustomTimeout)defaultCustom).getDefaultValue() : ((DefaultCustomTimeout)defaultCustom).getValue();
        timeoutField.setText(Long.toString(value));
        timeoutField.setEnabled(!isDefaultControl());
      }
    });

  }	// DefaultCustomTimeoutControl


  /*------------------------------------------------------------------------*\
  | Public Interface
  \*------------------------------------------------------------------------*/


  /**
   * overrides <code>Applyable.apply()</code>
   */
  public void apply()
  {
    // The superclass applies first, so isDefaultControl below reflects the mode that was just
    // applied.
    super.apply();
    if(!isDefaultControl())
    {
      try
      {
        // Non-numeric text such as "abc" is ignored, and the previously stored timeout stays.
        long newTimeout = Long.parseLong(timeoutField.getText());
        ((DefaultCustomTimeout) defaultCustom).setValue(newTimeout);
      }
      catch (NumberFormatException nfe)
      {
      }
    }
    ((DefaultCustomTimeout) defaultCustom).setFailTimeout(failTimeoutButton.isSelected());
  }	// apply()

  /*------------------------------------------------------------------------*\
  | Overrides UICommon
  \*------------------------------------------------------------------------*/

  public Vector getAllComponents()
  {
    Vector ret = super.getAllComponents();

    ret.add(timeoutField);
    
    return ret;
  }	// getAllComponents()

  /*------------------------------------------------------------------------*\
  | Overrides Container
  \*------------------------------------------------------------------------*/

  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    // The field follows the enabled flag only in custom mode, so a default-mode field never
    // becomes editable this way.
    if(!isDefaultControl())
    {
      timeoutField.setEnabled(b);
    }
    // Unlike the field, the radio buttons follow the flag in both modes.
    failTimeoutButton.setEnabled(b);
    passTimeoutButton.setEnabled(b);
  }	// setEnabled()

  /*------------------------------------------------------------------------*\
  | Protected Data
  \*------------------------------------------------------------------------*/

  /** the value for this control: */
  protected JTextField timeoutField;

  /** Fail test radio button */
  protected JRadioButton failTimeoutButton;

  /** Pass test radio button */
  protected JRadioButton passTimeoutButton;

}	// class DefaultCustomTimeoutControl
