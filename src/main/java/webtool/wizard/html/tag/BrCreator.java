/*
 * Picks the enforcer client that binds a rule component to one attribute of a tag. getClient
 * narrows the candidates by the attribute's first character, confirms the whole name ignoring
 * case, and builds a string-valued client for class, clear, id, style or title. Every other name
 * goes to BADefaultCreator.getClient, so this class adds or overrides only those five names.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class BrCreator extends BADefaultCreator
{
  private static final String NL_CLASS = "class";
  private static final String NL_CLEAR = "clear";
  private static final String NL_ID = "id";
  private static final String NL_STYLE = "style";
  private static final String NL_TITLE = "title";

  public BrCreator(HTMLEnforcerCreator ec)
  {
    // Passes the fixed tag id 30 to the superclass rather than taking one from the caller, unlike
    // the other creators here.
    super(30, ec);
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    // The switch is case-sensitive, so both letter cases are listed, while equalsIgnoreCase
    // settles the full match. An empty attr makes charAt throw StringIndexOutOfBoundsException,
    // and a null attr throws NullPointerException.
    switch (attr.charAt(0))
    {
      case 'c' :
      case 'C' :
        if (attr.equalsIgnoreCase(NL_CLASS))
        {
          // A component that is not a StringComponent, null included, is dropped and the client
          // gets a null component, so a recognised name still yields its own client instead of
          // falling through.
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_CLEAR))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        // Reached by a 'c' name that is neither class nor clear, such as "color"; the break leads
        // to the superclass lookup below.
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
        if (attr.equalsIgnoreCase(NL_TITLE))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
    }

    // Unrecognised names, including ones whose first letter has no case, are resolved by the
    // superclass, which may return its own client.
    return super.getClient(attr, component);
  }
}
