/*
 * Maps the bgsound attributes on top of CoreAttrCreator. balance and volume become number clients,
 * loop a string client and src a URL client. Each client is built from the component only when it
 * has the type that client takes, and from null otherwise. Names not handled here are passed
 * unchanged to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for bgsound tag.
 *
 */

public final class BgsoundCreator extends CoreAttrCreator {

  /**
   * 'balance' nonlabel.
   */
  static final private String NL_BALANCE = "balance";
  /**
   * 'loop' nonlabel.
   */
  static final private String NL_LOOP = "loop";
  /**
   * 'src' nonlabel.
   */
  static final private String NL_SRC = "src";
  /**
   * 'volume' nonlabel.
   */
  static final private String NL_VOLUME = "volume";

  /**
   * Constructor.
   * @param id TagID
   * @param ec EnforcerCreator
   */
  public BgsoundCreator(int id, HTMLEnforcerCreator ec) {
    // Unlike the begin-and-anchor creators, this one takes the tag ID from the caller.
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
    /* balance */
    case 'B' : case 'b' :
      if(nonlabel.equalsIgnoreCase(NL_BALANCE)) {
        // Number clients take a NumberComponent; a StringComponent or any other component gives
        // them null instead.
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    /* loop */
    case 'L' : case 'l' :
      if(nonlabel.equalsIgnoreCase(NL_LOOP)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* src */
    case 'S' : case 's' :
      if(nonlabel.equalsIgnoreCase(NL_SRC)) {
        // src is matched as a URL built from a NodeComponent, the same way base and body match
        // their URL attributes.
        if(comp instanceof NodeComponent)
          return new BAURLClient((NodeComponent)comp, ec, nonlabel);
        else
          return new BAURLClient(null, ec, nonlabel);
      }
      break;
    /* volume */
    case 'V' : case 'v' :
      if(nonlabel.equalsIgnoreCase(NL_VOLUME)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    }
    // Example: "style" starts with 's' but is not "src", so it leaves the switch and the
    // superclass decides.
    return super.getClient(nonlabel, comp);
  }
}
