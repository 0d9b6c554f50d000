/*
 * Maps LI attribute names to enforcer clients: body to a BodyNodeClient, type to a BAStringClient
 * and value to a BANumberClient. getClient branches by first letter and confirms the name
 * case-insensitively. It keeps the component only when it has the type the chosen client takes and
 * otherwise passes null. Other names go to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of LI tag.
 */
public final class LiCreator extends CoreAttrCreator {

  private static final String
    BODY = "body",
    TYPE = "type",
    VALUE = "value";

  public LiCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }
   
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    switch (attribute.charAt(0)) {
    case 'b':
    case 'B':
      if (attribute.equalsIgnoreCase(BODY)) {
	if (component instanceof NodeComponent) {
	  return new BodyNodeClient((NodeComponent)component, ec);
	} else {
	  return new BodyNodeClient(null, ec);
	}
      }
      break;
    case 't':
    case 'T':
      if (attribute.equalsIgnoreCase(TYPE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'v':
    case 'V':
      if (attribute.equalsIgnoreCase(VALUE)) {
        // value is numeric, so only a NumberComponent is kept; a StringComponent given for it is
        // replaced by null.
        if (component instanceof NumberComponent)
          return new BANumberClient(
	      (NumberComponent)component, ec, attribute);
	else
          return new BANumberClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    // Reached for any unmatched name; e.g. "title" reaches case 't' and fails the type check.
    return super.getClient(attribute, component);
  }
}
