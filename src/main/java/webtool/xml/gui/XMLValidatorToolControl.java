/*
 * Settings panel for an XMLValidator with four check boxes. Each box starts from the validator's
 * current setting, and apply writes every box back after the superclass has applied its own
 * settings. setEnabled turns all four boxes on or off together.
 */
package webtool.xml.gui;

import com.ellelia.gui.HelpfulToolControl;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.xml.XMLValidator;

/**
 * Settings panel of the XML validator: whether to validate, how, and whether messages are shown.
 */
public class XMLValidatorToolControl extends HelpfulToolControl
{
  private static final String STR_VALIDATE = WebtoolConstants.get("validate.xml");
  private static final String STR_NAMESPACE_FOR_URI = WebtoolConstants.get("namespace.aware");
  private static final String STR_USE_SCHEMA_WITH_DTD = WebtoolConstants.get("use.schema.with.dtd");
  private static final String STR_SHOW_MESSAGES = WebtoolConstants.get("show.messages");
  private static final String NL_HELP_PAGE = "xmlvalid.htm";

  private XMLValidator validator;
  private JCheckBox validateBox;
  private JCheckBox namespaceBox;
  private JCheckBox schemaBox;
  private JCheckBox showMessagesBox;

  public XMLValidatorToolControl(XMLValidator validator)
  {
    super(validator, NL_HELP_PAGE);
    this.validator = validator;
    // The boxes show the validator's settings as they were when this control was built; later
    // changes to the validator are not reflected.
    validateBox = new JCheckBox(STR_VALIDATE, validator.getValidate());
    namespaceBox = new JCheckBox(STR_NAMESPACE_FOR_URI, validator.getNamespaceForURI());
    schemaBox = new JCheckBox(STR_USE_SCHEMA_WITH_DTD, validator.getUseSchemaWithDTD());
    showMessagesBox = new JCheckBox(STR_SHOW_MESSAGES, validator.getShowMessages());
    add(validateBox, true);
    add(namespaceBox, true);
    add(schemaBox, true);
    add(showMessagesBox, true);
  }

  public void apply()
  {
    // The superclass settings are applied before the four validator flags.
    super.apply();
    validator.setValidate(validateBox.isSelected());
    validator.setNamespaceForURI(namespaceBox.isSelected());
    validator.setUseSchemaWithDTD(schemaBox.isSelected());
    validator.setShowMessages(showMessagesBox.isSelected());
  }

  public void setEnabled(boolean enabled)
  {
    // All four boxes are enabled or disabled along with the panel, so none can be changed while it
    // is disabled.
    super.setEnabled(enabled);
    validateBox.setEnabled(enabled);
    namespaceBox.setEnabled(enabled);
    schemaBox.setEnabled(enabled);
    showMessagesBox.setEnabled(enabled);
  }
}
