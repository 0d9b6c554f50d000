/*
 * Maps a rule nonlabel to the EnforcerClient that enforces it for begin-and-anchor tags, and is
 * the base for per-tag creators that add their own attribute names. getClient chooses a switch
 * branch by the first character of the nonlabel and then confirms the full name with
 * equalsIgnoreCase. The component is passed to the client only when it has the type that client
 * takes; otherwise the client gets null. Names it does not know go to a CommonAttributeCreator
 * built with the same tag ID and enforcer creator. Subclasses test their own names first and call
 * this getClient for the rest, so a subclass mapping wins over one here.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.ClientCreator;
import webtool.wizard.html.ContextNodeClient;
import webtool.wizard.html.EndBooleanClient;
import webtool.wizard.html.EndNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;
import webtool.wizard.html.IndirectUnknownClient;
import webtool.wizard.html.NextNodeClient;
import webtool.wizard.html.OverlapNodeClient;
import webtool.wizard.html.PrevNodeClient;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates for begin and anchor (BANode) tags.
 *
 */

public class BADefaultCreator extends ClientCreator {

  /**
   * 'context' nonlabel.
   */
  static final private String NL_CONTEXT = "context";
  /**
   * 'endtag' nonlabel.
   */
  static final private String NL_ENDTAG = "endtag";
  /**
   * 'end' nonlabel.
   */
  static final private String NL_END = "end";
  /**
   * 'next' nonlabel.
   */
  static final private String NL_NEXT = "next";
  /**
   * 'overlap' nonlabel.
   */
  static final private String NL_OVERLAP = "overlap";
  /**
   * 'prev' nonlabel.
   */
  static final private String NL_PREV = "prev";
  /**
   * 'style' nonlabel.
   */
  static final private String NL_STYLE = "style";
  /**
   * 'unknown' nonlabel.
   */
  static final private String NL_UNKNOWN = "unknown";

  /**
   * TagID
   */
  private int id;

  /**
   * EnforcerCreator
   */
  protected HTMLEnforcerCreator ec;

  /**
   * Fallback for every nonlabel that getClient does not recognise; it shares this creator's tag ID
   * and enforcer creator.
   */
  private CommonAttributeCreator cac;

  /**
   * Constructor.
   * @param id TagID
   * @param ec EnforcerCreator
   */
  public BADefaultCreator(int id, HTMLEnforcerCreator ec) {
    // Both values come from the caller unchanged; subclasses such as BaseCreator pass a fixed ID
    // here.
    this.id = id;
    this.ec = ec;
    this.cac = new CommonAttributeCreator(id, ec);
  }

  /**
   * @return TagID
   */
  @Override
  protected int getID() {
    return id;
  }

  /**
   * Create EnforcerClient.
   * @param nonlabel nonlabel
   * @param comp Component
   * @return EnforcerClient
   */
  @Override
  public EnforcerClient getClient(String nonlabel, RuleComponent comp) {
    // Switching on the first character narrows the candidates before the full comparison, and both
    // checks ignore case, so "Context" and "CONTEXT" reach the same client. nonlabel must be
    // non-null and non-empty, because charAt(0) throws otherwise.
    switch (nonlabel.charAt(0)) {
    /* context */
    case 'C' : case 'c' :
      if(nonlabel.equalsIgnoreCase(NL_CONTEXT)) {
        // A component of any other type, including null, is not cast; the client is built with a
        // null component instead.
        if(comp instanceof NodeComponent)
          return new ContextNodeClient((NodeComponent)comp, ec);
        else
          return new ContextNodeClient(null, ec);
      }
      // A word that starts with 'c' but is not "context" leaves the switch and goes to the
      // common-attribute fallback.
      break;
    /* endtag | end */
    case 'E' : case 'e' :
      // Each name must match in full, so testing "endtag" before "end" does not change which one
      // is chosen, and "endtags" matches neither.
      if(nonlabel.equalsIgnoreCase(NL_ENDTAG)) {
        // endtag takes a BooleanComponent, while end takes a NodeComponent.
        if(comp instanceof BooleanComponent)
          return new EndBooleanClient((BooleanComponent)comp, ec);
        else
          return new EndBooleanClient(null, ec);
      } else if(nonlabel.equalsIgnoreCase(NL_END)) {
        if(comp instanceof NodeComponent)
          return new EndNodeClient((NodeComponent)comp, ec);
        else
          return new EndNodeClient(null, ec);
      }
      break;
    /* next */
    case 'N' : case 'n' :
      if(nonlabel.equalsIgnoreCase(NL_NEXT)) {
        if(comp instanceof NodeComponent)
          return new NextNodeClient((NodeComponent)comp, ec);
        else
          return new NextNodeClient(null, ec);
      }
      break;
    /* overlap */
    case 'O' : case 'o' :
      if(nonlabel.equalsIgnoreCase(NL_OVERLAP)) {
        if(comp instanceof NodeComponent)
          return new OverlapNodeClient((NodeComponent)comp, ec);
        else
          return new OverlapNodeClient(null, ec);
      }
      break;
    /* prev */
    case 'P' : case 'p' :
      if(nonlabel.equalsIgnoreCase(NL_PREV)) {
        if(comp instanceof NodeComponent)
          return new PrevNodeClient((NodeComponent)comp, ec);
        else
          return new PrevNodeClient(null, ec);
      }
      break;
    /* style */
    case 'S' : case 's' :
      // This is the only branch here that passes the nonlabel on, as the client's third argument
      // and in the caller's original case.
      if(nonlabel.equalsIgnoreCase(NL_STYLE)) {
        if(comp instanceof StringComponent)
          return new BAStringClient((StringComponent)comp, ec, nonlabel);
        else
          return new BAStringClient(null, ec, nonlabel);
      }
      break;
    /* unknown */
    case 'U' : case 'u' :
      if(nonlabel.equalsIgnoreCase(NL_UNKNOWN)) {
        if(comp instanceof NodeComponent)
          return new IndirectUnknownClient((NodeComponent)comp, ec);
        else
          return new IndirectUnknownClient(null, ec);
      }
      break;
    }
    // Example: getClient("name", c) reaches the 'n' branch, fails the "next" test, breaks out, and
    // returns whatever the common-attribute creator builds.
    return cac.getClient(nonlabel, comp);
  }

  /**
   * Create constraint client except BeginAndAnchorCreator.
   *
   * @param nonlabel nonlabel
   * @param comp component
   * @return client if exists, otherwise null
   */
  protected EnforcerClient getNonBeginAnchorClient(String nonlabel,
                                                   RuleComponent comp) {
    // Handles only context, next, prev and unknown, and builds the same clients as getClient for
    // them; endtag, end, overlap and style are not handled here.
    switch (nonlabel.charAt(0)) {
    /* context */
    case 'C' : case 'c' :
      if(nonlabel.equalsIgnoreCase(NL_CONTEXT)) {
        if(comp instanceof NodeComponent)
          return new ContextNodeClient((NodeComponent)comp, ec);
        else
          return new ContextNodeClient(null, ec);
      }
      break;
    /* next */
    case 'N' : case 'n' :
      if(nonlabel.equalsIgnoreCase(NL_NEXT)) {
        if(comp instanceof NodeComponent)
          return new NextNodeClient((NodeComponent)comp, ec);
        else
          return new NextNodeClient(null, ec);
      }
      break;
    /* prev */
    case 'P' : case 'p' :
      if(nonlabel.equalsIgnoreCase(NL_PREV)) {
        if(comp instanceof NodeComponent)
          return new PrevNodeClient((NodeComponent)comp, ec);
        else
          return new PrevNodeClient(null, ec);
      }
      break;
    /* unknown */
    case 'U' : case 'u' :
      if(nonlabel.equalsIgnoreCase(NL_UNKNOWN)) {
        if(comp instanceof NodeComponent)
          return new IndirectUnknownClient((NodeComponent)comp, ec);
        else
          return new IndirectUnknownClient(null, ec);
      }
      break;
    }
    // Unlike getClient there is no fallback: any other name, such as "style", yields null, so
    // callers must check the result.
    return null;
  }
}
