/*
 * Handles only two attribute names, name and value, returning a BAStringClient for either. The
 * client gets the rule component if it is a StringComponent and null otherwise. Every other name
 * goes to the parent class's getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class InputHiddenCreator extends CoreAttrCreator {

  private static final String NL_NAME = "name".intern();
  private static final String NL_VALUE = "value".intern();

  public InputHiddenCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // An empty attribute throws StringIndexOutOfBoundsException here. "notab", which other input
    // creators accept, reaches the break and goes to the parent class.
    switch (attribute.charAt(0)) {
    case 'N':
    case 'n':
      if (attribute.equalsIgnoreCase(NL_NAME)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'V':
    case 'v':
      if (attribute.equalsIgnoreCase(NL_VALUE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    }

    // none of the above
    return super.getClient(attribute, component);
  }
}
