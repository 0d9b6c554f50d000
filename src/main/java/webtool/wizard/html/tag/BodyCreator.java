/*
 * Maps the body-tag attributes onto enforcer clients on top of CoreAttrCreator, choosing the
 * client by value kind. Most names, including the six event names, go to string clients. The
 * margins go to number clients, background to a URL client, nowrap and scroll to boolean clients,
 * and body to a BodyNodeClient. Each client is given the component only when it has the type that
 * client takes, otherwise null. The first character picks a branch, equalsIgnoreCase confirms the
 * full name, and anything unmatched goes to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for body tag.
 *
 */

public final class BodyCreator extends CoreAttrCreator {

  /**
   * 'alink' nonlabel.
   */
  static final private String NL_ALINK = "alink";
  /**
   * 'background' nonlabel.
   */
  static final private String NL_BACKGROUND = "background";
  /**
   * 'bgcolor' nonlabel.
   */
  static final private String NL_BGCOLOR = "bgcolor";
  /**
   * 'bgproperties' nonlabel.
   */
  static final private String NL_BGPROPERTIES = "bgproperties";
  /**
   * 'body' nonlabel.
   */
  static final private String NL_BODY = "body";
  /**
   * 'bottommargin' nonlabel.
   */
  static final private String NL_BOTTOMMARGIN = "bottommargin";
  /**
   * 'leftmargin' nonlabel.
   */
  static final private String NL_LEFTMARGIN = "leftmargin";
  /**
   * 'link' nonlabel.
   */
  static final private String NL_LINK = "link";
  /**
   * 'marginheight' nonlabel.
   */
  static final private String NL_MARGINHEIGHT = "marginheight";
  /**
   * 'marginwidth' nonlabel.
   */
  static final private String NL_MARGINWIDTH = "marginwidth";
  /**
   * 'nowrap' nonlabel.
   */
  static final private String NL_NOWRAP = "nowrap";
  /**
   * 'onafterprint' nonlabel.
   */
  static final private String NL_ONAFTERPRINT = "onafterprint";
  /**
   * 'onbeforeprint' nonlabel.
   */
  static final private String NL_ONBEFOREPRINT = "onbeforeprint";
  /**
   * 'onblur' nonlabel.
   */
  static final private String NL_ONBLUR = "onblur";
  /**
   * 'onfocus' nonlabel.
   */
  static final private String NL_ONFOCUS = "onfocus";
  /**
   * 'onload' nonlabel.
   */
  static final private String NL_ONLOAD = "onload";
  /**
   * 'onunload' nonlabel.
   */
  static final private String NL_ONUNLOAD = "onunload";
  /**
   * 'rightmargin' nonlabel.
   */
  static final private String NL_RIGHTMARGIN = "rightmargin";
  /**
   * 'scroll' nonlabel.
   */
  static final private String NL_SCROLL = "scroll";
  /**
   * 'text' nonlabel.
   */
  static final private String NL_TEXT = "text";
  /**
   * 'topmargin' nonlabel.
   */
  static final private String NL_TOPMARGIN = "topmargin";
  /**
   * 'vlink' nonlabel.
   */
  static final private String NL_VLINK = "vlink";

  /**
   * Constructor.
   * @param id TagID
   * @param ec EnforcerCreator
   */
  public BodyCreator(int id, HTMLEnforcerCreator ec) {
    // The tag ID comes from the caller and is not fixed in this class.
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
    // nonlabel must be non-null and non-empty, since charAt(0) throws on either before any
    // superclass fallback is reached.
    switch (nonlabel.charAt(0)) {
    /* alink */
    case 'A' : case 'a' :
      // alink needs a StringComponent; any other kind gives a string client with a null component.
      if(nonlabel.equalsIgnoreCase(NL_ALINK)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* background | bgcolor | bgproperties | body | bottommargin */
    case 'B' : case 'b' :
      // Five names share the 'b' branch and are tested in turn; each test is a full
      // case-insensitive match, so their order does not affect the result.
      if(nonlabel.equalsIgnoreCase(NL_BACKGROUND)) {
        // background is treated as a URL and so needs a NodeComponent rather than a
        // StringComponent.
        if(comp instanceof NodeComponent)
          return new BAURLClient((NodeComponent)comp, ec, nonlabel);
        else
          return new BAURLClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_BGCOLOR)) {
        // bgcolor and bgproperties both build string clients from a StringComponent and differ
        // only in the nonlabel they carry.
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_BGPROPERTIES)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_BODY)) {
        // The body client takes no nonlabel argument, unlike the BA clients around it.
        if(comp instanceof NodeComponent)
          return new BodyNodeClient((NodeComponent)comp, ec);
        else
          return new BodyNodeClient(null, ec);
      } else if(nonlabel.equalsIgnoreCase(NL_BOTTOMMARGIN)) {
        // Example: "BottomMargin" with a NumberComponent matches here and yields a BANumberClient
        // holding that component and the name "BottomMargin" as given.
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    /* leftmargin | link */
    case 'L' : case 'l' :
      // leftmargin is a number while link is a string, so these two 'l' names need different
      // component types.
      if(nonlabel.equalsIgnoreCase(NL_LEFTMARGIN)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_LINK)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* marginheight | marginwidth */
    case 'M' : case 'm' :
      // Both margin names take a NumberComponent; passing a StringComponent yields a number client
      // with a null component.
      if(nonlabel.equalsIgnoreCase(NL_MARGINHEIGHT)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_MARGINWIDTH)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    /* nowrap */
    case 'N' : case 'n' :
      if(nonlabel.equalsIgnoreCase(NL_NOWRAP)) {
        // nowrap and scroll are the only boolean attributes here, and both need a
        // BooleanComponent.
        if(comp instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)comp, ec, nonlabel);
        else
          return new BABooleanClient(null, ec, nonlabel);
      }
      /* onafterprint | onbeforeprint | onblur | onfocus | onload | onunload */
    case 'O' : case 'o' :
      // All six event names take a StringComponent and build the same kind of client, differing
      // only in the nonlabel passed along.
      if(nonlabel.equalsIgnoreCase(NL_ONAFTERPRINT)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_ONBEFOREPRINT)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_ONBLUR)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_ONFOCUS)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_ONLOAD)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_ONUNLOAD)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* rightmargin */
    case 'R' : case 'r' :
      // rightmargin takes a number, like the other margins.
      if(nonlabel.equalsIgnoreCase(NL_RIGHTMARGIN)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    /* scroll */
    case 'S' : case 's' :
      // scroll needs a BooleanComponent; a StringComponent here gives a boolean client with a null
      // component.
      if(nonlabel.equalsIgnoreCase(NL_SCROLL)) {
        if(comp instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)comp, ec, nonlabel);
        else
          return new BABooleanClient(null, ec, nonlabel);
      }
      break;
    /* text | topmargin */
    case 'T' : case 't' :
      // text takes a string while topmargin takes a number.
      if(nonlabel.equalsIgnoreCase(NL_TEXT)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      } else if(nonlabel.equalsIgnoreCase(NL_TOPMARGIN)) {
        if(comp instanceof NumberComponent)
          return new BANumberClient((NumberComponent)comp, ec, nonlabel);
        else
          return new BANumberClient(null, ec, nonlabel);
      }
      break;
    /* vlink */
    case 'V' : case 'v' :
      if(nonlabel.equalsIgnoreCase(NL_VLINK)) {
        // vlink builds a string client, like alink and link.
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    }
    // Example: "onclick" starts with 'o' but matches none of the six event names, so it breaks out
    // and CoreAttrCreator handles it.
    return super.getClient(nonlabel, comp);
  }
}
