/*
 * Adds the bdo attributes to the begin-and-anchor mapping. body becomes a BodyNodeClient built
 * from a NodeComponent. class, dir, id, lang, style and title each become a BAStringClient built
 * from a StringComponent. A component of another type, or null, gives the client a null component.
 * The first character picks a branch, equalsIgnoreCase confirms the full name, and anything else
 * goes to BADefaultCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for bdo tag.
 *
 */

public final class BdoCreator extends BADefaultCreator {

  /**
   * 'body' nonlabel.
   */
  static final private String NL_BODY = "body";
  /**
   * 'class' nonlabel.
   */
  static final private String NL_CLASS = "class";
  /**
   * 'dir' nonlabel.
   */
  static final private String NL_DIR = "dir";
  /**
   * 'id' nonlabel.
   */
  static final private String NL_ID = "id";
  /**
   * 'lang' nonlabel.
   */
  static final private String NL_LANG = "lang";
  /**
   * 'style' nonlabel.
   */
  static final private String NL_STYLE = "style";
  /**
   * 'title' nonlabel.
   */
  static final private String NL_TITLE = "title";

  /**
   * Constructor.
   * @param ec EnforcerCreator
   */
  public BdoCreator(HTMLEnforcerCreator ec) {
    // Fixed tag ID for bdo; the parent stores it and returns it from getID.
    super(21, ec);
  }

  /**
   * Create EnforcerClient.
   * @param nonlabel nonlabel
   * @param comp Component
   * @return EnforcerClient
   */
  @Override
  public EnforcerClient getClient(String nonlabel, RuleComponent comp) {
    // nonlabel must be non-null and non-empty, because charAt(0) runs before any name test.
    switch (nonlabel.charAt(0)) {
    /* body */
    case 'B' : case 'b' :
      // BodyNodeClient does not receive the nonlabel, unlike the string clients below.
      if(nonlabel.equalsIgnoreCase(NL_BODY)) {
        if(comp instanceof NodeComponent)
          return new BodyNodeClient((NodeComponent)comp, ec);
        else
          return new BodyNodeClient(null, ec);
      }
      break;
    /* class */
    case 'C' : case 'c' :
      if(nonlabel.equalsIgnoreCase(NL_CLASS)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* dir */
    case 'D' : case 'd' :
      if(nonlabel.equalsIgnoreCase(NL_DIR)) {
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
    /* lang */
    case 'L' : case 'l' :
      if(nonlabel.equalsIgnoreCase(NL_LANG)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* style */
    case 'S' : case 's' :
      // This test runs before the parent sees the name, so "style" is answered here, with the same
      // client type that the parent's style branch would give.
      if(nonlabel.equalsIgnoreCase(NL_STYLE)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* title */
    case 'T' : case 't' :
      if(nonlabel.equalsIgnoreCase(NL_TITLE)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    }
    // Example: "context" starts with 'c' but is not "class", so it breaks out and the parent
    // returns a ContextNodeClient.
    return super.getClient(nonlabel, comp);
  }
}
