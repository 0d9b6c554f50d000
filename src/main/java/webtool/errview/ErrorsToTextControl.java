/*
 * Adds a "use XML" check box to the inherited tool control panel; it starts from the ErrorsToText
 * tool's toXML flag and is copied back into it only when apply runs.
 */
package webtool.errview;

import com.ellelia.gui.ToolControl;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;

public class ErrorsToTextControl extends ToolControl {

  private static final String STR_USE_XML = WebtoolConstants.get("use.xml");
  
  JCheckBox toXML;

  /**
   * Method ErrorsToTextControl.
   * @param aTool
   */
  public ErrorsToTextControl(ErrorsToText aTool) {
    super(aTool);
  }

  /* (non-Javadoc)
   * @see com.ellelia.gui.ToolControl#addSubpanels()
   */
  protected void addSubpanels() {
    super.addSubpanels();
	  
	ErrorsToText et = (ErrorsToText)tool;
	toXML = new JCheckBox(STR_USE_XML, et.toXML);
	toXML.setMnemonic('X');
    // Moves to the next grid row so the check box sits below the panels the superclass call added.
    c.gridy++;
    bag.setConstraints(toXML, c);
    add(toXML);
  }

  /**
   * Method setEnabled.
   * @param enabled
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    toXML.setEnabled(enabled);
  }

  /**
   * Method apply.
   */
  public void apply() {
    super.apply();
    ErrorsToText et = (ErrorsToText)tool;
    // Until apply runs, toggling the box leaves the tool's flag unchanged.
    et.toXML = toXML.isSelected();
  }

}
