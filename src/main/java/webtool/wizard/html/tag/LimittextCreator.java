/*
 * Maps LIMITTEXT attribute names to enforcer clients: size and width to a BANumberClient and value
 * to a BAStringClient. Each client holds the component when it is of the matching type and null
 * otherwise. Lookup is by first letter and then a case-insensitive full-name test; other names
 * reach GenericCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of LIMITTEXT tag.
 */
public final class LimittextCreator extends GenericCreator {
  /**
   * The capitalised spellings do not affect matching, since every comparison uses
   * equalsIgnoreCase; "size", "SIZE" and "Size" all match SIZE.
   */
  private static final String
    SIZE = "Size",
    VALUE = "Value",
    WIDTH = "Width";

  public LimittextCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    switch (attribute.charAt(0)) {
    case 's':
    case 'S':
      if (attribute.equalsIgnoreCase(SIZE)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
	else
          return new BANumberClient(null, ec, attribute);
      }
      break;
    case 'v':
    case 'V':
      // Unlike size and width, value is handled as a string component, so a NumberComponent given
      // for it becomes null.
      if (attribute.equalsIgnoreCase(VALUE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'w':
    case 'W':
      if (attribute.equalsIgnoreCase(WIDTH)) {
        if (component instanceof NumberComponent)
          return new BANumberClient(
		  (NumberComponent)component, ec, attribute);
	else
          return new BANumberClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    return super.getClient(attribute, component);
  }
}
