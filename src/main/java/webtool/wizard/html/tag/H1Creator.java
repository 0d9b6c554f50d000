/*
 * Supplies clients for a heading tag: "align" gets a string attribute client and "body" a
 * body-node client, with the component passed on only when its type matches. Every other name goes
 * to CoreAttrCreator's getClient, so shared attributes are resolved there rather than here.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class H1Creator extends CoreAttrCreator {
  // non-listable attributes
  private static final String NL_ALIGN = "align";
  private static final String NL_BODY = "body";
  
  public H1Creator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }

  @Override
public EnforcerClient getClient(final String name, RuleComponent component) {
    switch (name.charAt(0)) {
    case 'A':
    case 'a':
      if (name.equalsIgnoreCase(NL_ALIGN)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          // A non-string component, or none, still yields an align client, just without a
          // component.
          return new BAStringClient(null, ec, name);
        }
      }
      break;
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
