/*
 * Extends the begin-and-anchor mapping with the two base-tag attributes. href becomes a URL client
 * and target a string client, each built from a component of the matching type or else from null.
 * Any other nonlabel, including one that shares a first letter with these, falls to
 * BADefaultCreator.getClient.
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
 * This class creates for base tag.
 *
 */

public final class BaseCreator extends BADefaultCreator {

  /**
   * 'href' nonlabel.
   */
  static final private String NL_HREF = "href";
  /**
   * 'target' nonlabel.
   */
  static final private String NL_TARGET = "target";

  /**
   * Constructor.
   * @param ec EnforcerCreator
   */
  public BaseCreator(HTMLEnforcerCreator ec) {
    // The tag ID is fixed here rather than taken from the caller.
    super(19, ec);
  }

  /**
   * Create EnforcerClient.
   * @param nonlabel nonlabel
   * @param comp Component
   * @return EnforcerClient
   */
  @Override
  public EnforcerClient getClient(String nonlabel, RuleComponent comp) {
    switch (nonlabel.charAt(0)) {
    /* href */
    case 'H' : case 'h' :
      if(nonlabel.equalsIgnoreCase(NL_HREF)) {
        // URL clients take a NodeComponent, not a StringComponent.
        if(comp instanceof NodeComponent)
          return new BAURLClient((NodeComponent)comp, ec, nonlabel);
        else
          return new BAURLClient(null, ec, nonlabel);
      }
      break;
    /* target */
    case 'T' : case 't' :
      if(nonlabel.equalsIgnoreCase(NL_TARGET)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    }
    return super.getClient(nonlabel, comp);
  }
}
