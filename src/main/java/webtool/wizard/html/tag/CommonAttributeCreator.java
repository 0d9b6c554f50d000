/*
 * Resolves attribute names shared by many tags to enforcer clients, choosing the client by value
 * kind: strings for most names, booleans for disabled and hidefocus, a number for tabindex. Any
 * name starting with "on", in any case, is first treated as an event handler and given a string
 * client before the name switch is consulted. Names it does not know yield null rather than any
 * fallback, so a caller must check the result. The tag id and the creator passed to the
 * constructor are kept for getID and for every client built.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.ClientCreator;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public class CommonAttributeCreator extends ClientCreator
{
  private static final String NL_ACCESSKEY = "accesskey";
  private static final String NL_CLASS = "class";
  private static final String NL_CONTENTEDITABLE = "contenteditable";
  private static final String NL_DIR = "dir";
  private static final String NL_DISABLED = "disabled";
  private static final String NL_HIDEFOCUS = "hidefocus";
  private static final String NL_ID = "id";
  private static final String NL_LANG = "lang";
  private static final String NL_LANGUAGE = "language";
  private static final String NL_ON = "on";
  private static final String NL_STYLE = "style";
  private static final String NL_TABINDEX = "tabindex";
  private static final String NL_TITLE = "title";
  private static final String NL_UNSELECTABLE = "unselectable";
  private static final String NL_XMLLANG = "xml:lang";

  /**
   * Passed into every client this class builds, so all clients created here share one enforcer
   * creator.
   */
  private HTMLEnforcerCreator ec;
  /**
   * Set once by the constructor and exposed only through getID.
   */
  private int id;

  public CommonAttributeCreator(int tag_id, HTMLEnforcerCreator ec)
  {
    this.id = tag_id;
    this.ec = ec;
  }

  /**
   * Returns the tag id given to the constructor unchanged.
   */
  protected int getID()
  {
    return id;
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    // Checked before the switch, so "onclick" or "ONLOAD" gets a string client no matter which
    // case its first letter would select, and names such as "one" match too.
    if (isEventHandler(attr))
    {
      if (component instanceof StringComponent)
        return new BAStringClient((StringComponent)component,
                                  ec, attr);
      else
        return new BAStringClient(null, ec, attr);
    }

    // Once past the handler check, the first character narrows the comparisons; an empty attr
    // throws StringIndexOutOfBoundsException here, and a null attr has already thrown in
    // isEventHandler.
    switch (attr.charAt(0))
    {
      case 'a' :
      case 'A' :
        if (attr.equalsIgnoreCase(NL_ACCESSKEY))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'c' :
      case 'C' :
        if (attr.equalsIgnoreCase(NL_CLASS))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_CONTENTEDITABLE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'd' :
      case 'D' :
        if (attr.equalsIgnoreCase(NL_DIR))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_DISABLED))
        {
          // disabled and hidefocus are flags, so a BooleanComponent is kept; any other component
          // gives a boolean client with a null component.
          if (component instanceof BooleanComponent)
            return new BABooleanClient((BooleanComponent)component,
                                       ec, attr);
          else
            return new BABooleanClient(null, ec, attr);
        }
        break;
      case 'h' :
      case 'H' :
        if (attr.equalsIgnoreCase(NL_HIDEFOCUS))
        {
          if (component instanceof BooleanComponent)
            return new BABooleanClient((BooleanComponent)component,
                                       ec, attr);
          else
            return new BABooleanClient(null, ec, attr);
        }
        break;
      case 'i' :
      case 'I' :
        if (attr.equalsIgnoreCase(NL_ID))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'l' :
      case 'L' :
        // lang and language share one string client built with the name as given, so "LANGUAGE"
        // gives a client carrying that exact spelling.
        if (attr.equalsIgnoreCase(NL_LANG) ||
            attr.equalsIgnoreCase(NL_LANGUAGE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 's' :
      case 'S' :
        if (attr.equalsIgnoreCase(NL_STYLE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 't' :
      case 'T' :
        if (attr.equalsIgnoreCase(NL_TABINDEX))
        {
          // tabindex is the only numeric name here; a NumberComponent is wrapped, anything else
          // becomes null.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_TITLE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'u' :
      case 'U' :
        if (attr.equalsIgnoreCase(NL_UNSELECTABLE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'x' :
      case 'X' :
        // The whole name "xml:lang" must match, colon included, so a plain "xml" attribute falls
        // to the null return.
        if (attr.equalsIgnoreCase(NL_XMLLANG))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
    }

    // Unlike the subclasses, no superclass lookup follows, so an unknown name such as "align"
    // returns null to the caller.
    return null;
  }

  private boolean isEventHandler(String attr)
  {
    // Lowercases the name before testing the two-letter prefix, e.g. "OnMouseOver" becomes
    // "onmouseover" and matches.
    return attr.toLowerCase().startsWith(NL_ON);
  }
}
