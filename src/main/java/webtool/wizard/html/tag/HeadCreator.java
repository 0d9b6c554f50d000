/*
 * Resolves the names used in rules about the head element: "body" to a body-node client, "dir" and
 * "lang" to string attribute clients, and "profile" to a URL client. Anything else goes to the
 * inherited getClient. Each branch casts the component only when its type matches and otherwise
 * passes null.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class HeadCreator extends BADefaultCreator {
  private static final String NL_BODY = "body";
  // non-listable attributes
  private static final String NL_DIR = "dir";
  private static final String NL_LANG = "lang";
  private static final String NL_PROFILE = "profile";

  public HeadCreator(HTMLEnforcerCreator ec) {
    // The first base argument is fixed at 67 rather than taken from the caller.
    super(67, ec);
  }

  @Override
public EnforcerClient getClient(String name, RuleComponent component) {
    switch (name.charAt(0)) {
    case 'B':
    case 'b':
      if (name.equalsIgnoreCase(NL_BODY)) {
        if (component instanceof NodeComponent) {
          return new BodyNodeClient((NodeComponent) component, ec);
        } else {
          return new BodyNodeClient(null, ec);
        }
      }
      break;
    case 'D':
    case 'd':
      if (name.equalsIgnoreCase(NL_DIR)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'L':
    case 'l':
      if (name.equalsIgnoreCase(NL_LANG)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'P':
    case 'p':
      if (name.equalsIgnoreCase(NL_PROFILE)) {
        // profile is read as a URL, and its client takes a NodeComponent rather than a
        // StringComponent, so a string rule on "profile" produces a client with no component.
        if (component instanceof NodeComponent) {
          return new BAURLClient((NodeComponent) component, ec, name);
        } else {
          return new BAURLClient(null, ec, name);
        }
      }
      break;
    }
    return super.getClient(name, component);
  }

}
