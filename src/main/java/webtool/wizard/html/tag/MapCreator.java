/*
 * Maps MAP attribute names to enforcer clients: body to a BodyNodeClient with a NodeComponent, and
 * name to a BAStringClient with a StringComponent. null is passed when the component's type
 * differs. Names are branched by first letter and matched case-insensitively; all others go to
 * CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Attribute factory of MAP tag.
 */
public final class MapCreator extends CoreAttrCreator {

  private static final String
    BODY = "body",
    NAME = "name";

  public MapCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }
   
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // Needs a non-null, non-empty attribute; "Name" and "name" share a branch.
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
    case 'n':
    case 'N':
      if (attribute.equalsIgnoreCase(NAME)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    // e.g. "id" has no branch here, so the default case sends it straight to the superclass.
    return super.getClient(attribute, component);
  }
}
