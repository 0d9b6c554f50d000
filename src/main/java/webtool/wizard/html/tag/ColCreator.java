/*
 * Resolves the attributes of a table column tag to enforcer clients: align, char and valign get
 * string clients, while charoff, span and width get number clients. Each branch keeps the
 * component only when it has the matching rule type and otherwise builds the client with null.
 * Names not matched go to CoreAttrCreator.getClient, which handles whatever this class does not
 * list.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ColCreator extends CoreAttrCreator
{
  private static final String NL_ALIGN = "align";
  private static final String NL_CHAR = "char";
  private static final String NL_CHAROFF = "charoff";
  private static final String NL_SPAN = "span";
  private static final String NL_VALIGN = "valign";
  private static final String NL_WIDTH = "width";

  public ColCreator(int tag_id, HTMLEnforcerCreator ec)
  {
    super(tag_id, ec);
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    switch (attr.charAt(0))
    {
      case 'a' :
      case 'A' :
        // Alignment is kept as text, so a StringComponent is required; any other component yields
        // a string client with a null component.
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
        // char and charoff share a prefix, but equalsIgnoreCase compares whole strings, so
        // "charoff" skips this branch and reaches the next test.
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
          // charoff is numeric, so only a NumberComponent is kept; a StringComponent here becomes
          // null in a number client.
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
          // span is numeric as well, so a NumberComponent is wrapped and anything else, null
          // included, leaves the client empty.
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
          // width is handled as a number here, so a StringComponent such as "50%" is not kept and
          // the number client gets null.
          if (component instanceof NumberComponent)
            return new BANumberClient((NumberComponent)component,
                                      ec, attr);
          else
            return new BANumberClient(null, ec, attr);
        }
        break;
    }

    // Every name left unmatched, for example "id" or "title", is resolved by CoreAttrCreator.
    return super.getClient(attr, component);
  }
}
