/*
 * Adds the basefont attributes color, face, id, name and size to the begin-and-anchor mapping.
 * Each of them is handled by a BAStringClient that receives the nonlabel as given. A
 * StringComponent is passed through; any other component, or null, yields a client with a null
 * component. Names not listed here fall to BADefaultCreator.getClient and then to its
 * common-attribute fallback.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for basefont tag.
 *
 */

public final class BasefontCreator extends BADefaultCreator {

  /**
   * 'color' nonlabel.
   */
  static final private String NL_COLOR = "color";
  /**
   * 'face' nonlabel.
   */
  static final private String NL_FACE = "face";
  /**
   * 'id' nonlabel.
   */
  static final private String NL_ID = "id";
  /**
   * 'name' nonlabel.
   */
  static final private String NL_NAME = "name";
  /**
   * 'size' nonlabel.
   */
  static final private String NL_SIZE = "size";

  /**
   * Constructor.
   * @param ec EnforcerCreator
   */
  public BasefontCreator(HTMLEnforcerCreator ec) {
    // Fixed tag ID for this creator, passed up to BADefaultCreator.
    super(20, ec);
  }

  /**
   * Create EnforcerClient.
   * @param nonlabel nonlabel
   * @param comp Component
   * @return EnforcerClient
   */
  @Override
  public EnforcerClient getClient(String nonlabel, RuleComponent comp) {
    // Same first-character dispatch as the parent; a null or empty nonlabel throws here, before
    // any fallback is reached.
    switch (nonlabel.charAt(0)) {
    /* color */
    case 'C' : case 'c' :
      if(nonlabel.equalsIgnoreCase(NL_COLOR)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* face */
    case 'F' : case 'f' :
      if(nonlabel.equalsIgnoreCase(NL_FACE)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* id */
    case 'I' : case 'i' :
      if(nonlabel.equalsIgnoreCase(NL_ID)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* name */
    case 'N' : case 'n' :
      // Tested before the parent's 'n' branch, whose only name is "next", so the two names never
      // compete.
      if(nonlabel.equalsIgnoreCase(NL_NAME)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* size */
    case 'S' : case 's' :
      if(nonlabel.equalsIgnoreCase(NL_SIZE)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    }
    // For example, "next" starts with 'n' but is not "name", so it breaks out and the parent
    // builds a NextNodeClient.
    return super.getClient(nonlabel, comp);
  }
}
