/*
 * Adds clear and nowrap to the creator chain above AuCreator. clear becomes a string client and
 * nowrap a boolean client, each given the component only when it has the matching type and null
 * otherwise. All other names go unchanged to AuCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for bq tag.
 *
 */

public final class BqCreator extends AuCreator {

  /**
   * 'clear' nonlabel.
   */
  static final private String NL_CLEAR = "clear";
  /**
   * 'nowrap' nonlabel.
   */
  static final private String NL_NOWRAP = "nowrap";

  /**
   * Constructor.
   * @param id TagID
   * @param ec EnforcerCreator
   */
  public BqCreator(int id, HTMLEnforcerCreator ec) {
    // The tag ID comes from the caller and is passed straight to AuCreator.
    super(id, ec);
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
    /* clear */
    case 'C' : case 'c' :
      if(nonlabel.equalsIgnoreCase(NL_CLEAR)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* nowrap */
    case 'N' : case 'n' :
      if(nonlabel.equalsIgnoreCase(NL_NOWRAP)) {
        if(comp instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)comp, ec, nonlabel);
        else
          return new BABooleanClient(null, ec, nonlabel);
      }
      break;
    }
    // Example: "cite" starts with 'c' but is not "clear", so it breaks out and the superclass
    // decides.
    return super.getClient(nonlabel, comp);
  }
}
