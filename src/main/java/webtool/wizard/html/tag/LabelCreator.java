/*
 * Maps LABEL attribute names to enforcer clients: body goes to a BodyNodeClient and every other
 * listed name to a BAStringClient. getClient branches on the first letter, then tests full names
 * case-insensitively, so one letter may cover several names, as d covers datafld, dataformatas and
 * datasrc. A component whose type the client does not take is swapped for null. Unmatched names go
 * on to CoreAttrCreator.getClient.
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
 * The attribute factory of LABEL tag.
 */
public final class LabelCreator extends CoreAttrCreator {

  private static final String
    ACCESSKEY = "accesskey",
    BODY = "body",
    DATAFLD = "datafld",
    DATAFORMATAS = "dataformatas",
    DATASRC = "datasrc",
    FOR = "for",
    ONBLUR = "onblur",
    ONFOCUS = "onfocus";

  public LabelCreator(int id, HTMLEnforcerCreator ec) {
    // The tag id comes from the caller and is passed through unchanged.
    super(id, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // attribute must be non-null and at least one character long; both cases of a letter share a
    // branch.
    switch (attribute.charAt(0)) {
    case 'a':
    case 'A':
      if (attribute.equalsIgnoreCase(ACCESSKEY)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'b':
    case 'B':
      if (attribute.equalsIgnoreCase(BODY)) {
	// body takes a NodeComponent, and the BodyNodeClient is built without the attribute name,
	// unlike the string clients.
	if (component instanceof NodeComponent) {
	  return new BodyNodeClient((NodeComponent)component, ec);
	} else {
	  return new BodyNodeClient(null, ec);
	}
      }
      break;
    case 'd':
    case 'D':
      // Three names share the 'd' branch and are tested one after another. Each test is an exact
      // case-insensitive match, so their order does not change the result; e.g. "DataSrc" fails
      // the first two tests and returns at the third.
      if (attribute.equalsIgnoreCase(DATAFLD)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(DATAFORMATAS)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(DATASRC)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'f':
    case 'F':
      if (attribute.equalsIgnoreCase(FOR)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'o':
    case 'O':
      // The event handler names onblur and onfocus are kept as plain string components.
      if (attribute.equalsIgnoreCase(ONBLUR)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(ONFOCUS)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    // e.g. "onclick" enters case 'o', matches neither name and is resolved by the superclass.
    return super.getClient(attribute, component);
  }
}
