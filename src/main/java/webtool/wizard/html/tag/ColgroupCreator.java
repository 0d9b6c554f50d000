/*
 * Maps the attributes of a column group tag to clients using the same names and value kinds as
 * ColCreator: text for align, char and valign, numbers for charoff, span and width. A component of
 * the wrong rule type is replaced by null, and names not listed go to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ColgroupCreator extends CoreAttrCreator
{
  private static final String NL_ALIGN = "align";
  private static final String NL_CHAR = "char";
  private static final String NL_CHAROFF = "charoff";
  private static final String NL_SPAN = "span";
  private static final String NL_VALIGN = "valign";
  private static final String NL_WIDTH = "width";

  public ColgroupCreator(int tag_id, HTMLEnforcerCreator ec)
  {
    super(tag_id, ec);
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    switch (attr.charAt(0))
    {
      case 'a' :
      case 'A' :
        if (attr.equalsIgnoreCase(NL_ALIGN))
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
        // Since the full name must match, char and charoff cannot be confused even though "char"
        // is tested first.
        if (attr.equalsIgnoreCase(NL_CHAR))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_CHAROFF))
        {
          // charoff expects a NumberComponent; any other kind, or null, is dropped and the number
          // client starts empty.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        break;
      case 's' :
      case 'S' :
        if (attr.equalsIgnoreCase(NL_SPAN))
        {
          // span also expects a number, so a StringComponent such as "2" is not kept.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        break;
      case 'v' :
      case 'V' :
        if (attr.equalsIgnoreCase(NL_VALIGN))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
      case 'w' :
      case 'W' :
        if (attr.equalsIgnoreCase(NL_WIDTH))
        {
          // width only keeps a NumberComponent; a component of another type gives a number client
          // with null.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        break;
    }

    // Names not matched, such as "style", are answered by CoreAttrCreator.
    return super.getClient(attr, component);
  }
}
