/*
 * Supplies string enforcer clients for the class, id and lang attributes and hands every other
 * name to GenericCreator.getClient. A branch is picked by the first letter and confirmed by a
 * case-insensitive full-name match. The rule component is kept only when it is a StringComponent;
 * otherwise the client gets null.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of the class, id and lang attributes.
 */
public final class LangCreator extends GenericCreator {

  private static final String
    CLASS = "class",
    ID = "id",
    LANG = "lang";

  public LangCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }
   
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // Example: "Lang" picks case 'L' and matches, while "link" picks the same branch, fails the
    // match and falls through to the superclass. A null or empty name throws here.
    switch (attribute.charAt(0)) {
    case 'c':
    case 'C':
      if (attribute.equalsIgnoreCase(CLASS)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'i':
    case 'I':
      if (attribute.equalsIgnoreCase(ID)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'l':
    case 'L':
      if (attribute.equalsIgnoreCase(LANG)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
	else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    return super.getClient(attribute, component);
  }
}
