/*
 * Maps attribute names of the ISINDEX tag to enforcer clients. getClient picks a branch by the
 * attribute's first letter and then checks the full name without regard to case. It wraps the rule
 * component in a URL client for action and in a string client for the other listed names. A
 * component of the wrong type is replaced by null. Names it does not recognise go on to
 * BADefaultCreator.getClient, so this class is tried first and the base class handles the rest.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of ISINDEX tag.
 */
public final class IsindexCreator extends BADefaultCreator {

  private static final String
    ACTION = "action",
    CLASS = "class",
    DIR = "dir",
    ID = "id",
    LANG = "lang",
    PROMPT = "prompt",
    STYLE = "style",
    TITLE = "title";

  public IsindexCreator(HTMLEnforcerCreator ec) {
    // The tag id 89 is fixed here, unlike the creators in this package that take an id argument
    // from their caller.
    super(89, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // attribute must be non-null and at least one character long, since charAt(0) throws
    // otherwise. Branching on the first letter leaves one full-name comparison per name, and upper
    // and lower case letters share a branch, so "Title" and "title" both reach the check.
    switch (attribute.charAt(0)) {
    case 'a':
    case 'A':
      if (attribute.equalsIgnoreCase(ACTION)) {
        // action goes to BAURLClient, which takes a NodeComponent; any other component, a
        // StringComponent included, is passed as null.
        if (component instanceof NodeComponent)
          return new BAURLClient((NodeComponent)component, ec, attribute);
        else
          return new BAURLClient(null, ec, attribute);
      }
      break;
    case 'c':
    case 'C':
      if (attribute.equalsIgnoreCase(CLASS)) {
        // Example: "CLASS" with a StringComponent returns a BAStringClient wrapping it; with a
        // NodeComponent it returns one built with null.
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'd':
    case 'D':
      if (attribute.equalsIgnoreCase(DIR)) {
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
    case 'p':
    case 'P':
      if (attribute.equalsIgnoreCase(PROMPT)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    case 's':
    case 'S':
      if (attribute.equalsIgnoreCase(STYLE)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    case 't':
    case 'T':
      if (attribute.equalsIgnoreCase(TITLE)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    // Reached when the first letter has no branch or the full name differs; e.g. "alt" enters case
    // 'a', fails the action check, breaks and lands here.
    return super.getClient(attribute, component);
  }
}
