/*
 * Resolves the attributes of a button-like tag to enforcer clients whose value kind matches each
 * attribute: string clients for most names, a boolean client for disabled, a number client for
 * tabindex, and a body node client for the body content. Each branch keeps the component only when
 * it has the expected rule type and otherwise passes null. Names not matched here go to
 * CoreAttrCreator.getClient. Because each matching branch returns at once, this class's handling
 * takes precedence for the twelve names it lists.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ButtonCreator extends CoreAttrCreator
{
  private static final String NL_ACCESSKEY = "accesskey";
  private static final String NL_BODY = "body";
  private static final String NL_DATAFLD = "datafld";
  private static final String NL_DATAFORMATAS = "dataformatas";
  private static final String NL_DATASRC = "datasrc";
  private static final String NL_DISABLED = "disabled";
  private static final String NL_NAME = "name";
  private static final String NL_ONBLUR = "onblur";
  private static final String NL_ONFOCUS = "onfocus";
  private static final String NL_TABINDEX = "tabindex";
  private static final String NL_TYPE = "type";
  private static final String NL_VALUE = "value";

  /**
   * The tag id comes from the caller and is handed unchanged to CoreAttrCreator, so one class can
   * serve more than one tag id.
   */
  public ButtonCreator(int tag_id, HTMLEnforcerCreator ec)
  {
    super(tag_id, ec);
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    // The first character only picks which names to compare; for example "TabIndex" enters the 't'
    // case and then matches tabindex through equalsIgnoreCase.
    switch (attr.charAt(0))
    {
      case 'a' :
      case 'A' :
        if (attr.equalsIgnoreCase(NL_ACCESSKEY))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'b' :
      case 'B' :
        if (attr.equalsIgnoreCase(NL_BODY))
        {
          // The body is content rather than an attribute value, so it expects a NodeComponent, and
          // the client is built without the attribute name.
          if (component instanceof NodeComponent)
            return new BodyNodeClient((NodeComponent)component, ec);
          else
            return new BodyNodeClient(null, ec);
        }
        break;
      case 'd' :
      case 'D' :
        // Four names share 'd' and are tested in order; the first exact case-insensitive match
        // wins, so "data" matches none of them and falls through to the superclass.
        if (attr.equalsIgnoreCase(NL_DATAFLD))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_DATAFORMATAS))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_DATASRC))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_DISABLED))
        {
          // disabled is the only flag in this class, so only here does a BooleanComponent get
          // kept; a string component for disabled becomes a boolean client with a null component.
          if (component instanceof BooleanComponent)
            return new BABooleanClient((BooleanComponent)component,
                                       ec, attr);
          else
            return new BABooleanClient(null, ec, attr);
        }
        break;
      case 'n' :
      case 'N' :
        if (attr.equalsIgnoreCase(NL_NAME))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'o' :
      case 'O' :
        // The event handlers are scripts, so they get string clients like the other text
        // attributes.
        if (attr.equalsIgnoreCase(NL_ONBLUR))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_ONFOCUS))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 't' :
      case 'T' :
        if (attr.equalsIgnoreCase(NL_TABINDEX))
        {
          // A NumberComponent is kept for tabindex; anything else, such as a StringComponent
          // holding "3", is dropped and the number client starts with null.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_TYPE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'v' :
      case 'V' :
        if (attr.equalsIgnoreCase(NL_VALUE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
    }

    // Names not handled above, or handled by a case whose comparisons all failed, are passed to
    // CoreAttrCreator.
    return super.getClient(attr, component);
  }
}
