/*
 * Maps LEGEND attribute names to enforcer clients: accesskey and align get a BAStringClient, and
 * body gets a BodyNodeClient. Names are branched by first letter and confirmed case-insensitively.
 * A component of the wrong type becomes null, and unmatched names fall to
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
 * The attribute factory of LEGEND tag.
 */
public final class LegendCreator extends CoreAttrCreator {
  private static final String
    ACCESSKEY = "accesskey",
    ALIGN = "align",
    BODY = "body";

  public LegendCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }
   
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    switch (attribute.charAt(0)) {
    case 'a':
    case 'A':
      ///  + accesskey = %Character;       #IMPLIED -- accessibility key character --
      if (attribute.equalsIgnoreCase(ACCESSKEY)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      ///  + align = top|bottom|left|right  #IMPLIED  -- relative to fieldset --
      if (attribute.equalsIgnoreCase(ALIGN)) {
	// This factory does not restrict align to the four listed values; the StringComponent is
	// wrapped as given.
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'b':
    case 'B':
      if (attribute.equalsIgnoreCase(BODY)) {
	// body needs a NodeComponent, and the BodyNodeClient receives no attribute name.
	if (component instanceof NodeComponent) {
	  return new BodyNodeClient((NodeComponent)component, ec);
	} else {
	  return new BodyNodeClient(null, ec);
	}
      }
      break;
    default: break;
    }
    // e.g. "abbr" enters case 'a', matches neither name and is handled here.
    return super.getClient(attribute, component);
  }
}
