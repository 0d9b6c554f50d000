/*
 * Gives a tag built with a caller-chosen id a body-node client for "body", compared ignoring case,
 * and hands every other name to BADefaultCreator's getClient; HtmlplusCreator builds on it.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;

public class GenericCreator extends BADefaultCreator {
  // non-listable attributes
  private static final String NL_BODY = "body";

  public GenericCreator(int id, HTMLEnforcerCreator ec) { 
    super(id, ec);
  }

  public EnforcerClient getClient(String name, RuleComponent component) {
    // A null or empty name throws here before any lookup.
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
    }
    return super.getClient(name, component);
  }

}
