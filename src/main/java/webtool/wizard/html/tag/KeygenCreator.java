/*
 * Maps KEYGEN attribute names to string enforcer clients. challenge, keytype, name and pqg each
 * get a BAStringClient holding the component if it is a StringComponent, and null otherwise.
 * Lookup branches on the first letter and then compares the whole name case-insensitively;
 * anything else falls to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The attribute factory of KEYGEN tag.
 */
public final class KeygenCreator extends BADefaultCreator {

  private static final String
    CHALLENGE = "challenge",
    KEYTYPE = "keytype",
    NAME = "name",
    PQG = "pqg";

  public KeygenCreator(HTMLEnforcerCreator ec) {
    // The tag id 92 is fixed here rather than taken from the caller.
    super(92, ec);
  }

  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // Needs a non-null, non-empty attribute; both cases of a letter share each branch, so "PQG"
    // and "pqg" are handled alike.
    switch (attribute.charAt(0)) {
    case 'c':
    case 'C':
      if (attribute.equalsIgnoreCase(CHALLENGE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'k':
    case 'K':
      if (attribute.equalsIgnoreCase(KEYTYPE)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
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
    case 'p':
    case 'P':
      if (attribute.equalsIgnoreCase(PQG)) {
	if (component instanceof StringComponent)
	  return new BAStringClient((StringComponent)component, ec, attribute);
	else
	  return new BAStringClient(null, ec, attribute);
      }
      break;
    default: break;
    }
    // e.g. "kind" reaches case 'k', fails the keytype test and is resolved here.
    return super.getClient(attribute, component);
  }
}
