/*
 * Adds string clients for the id and idref attributes of a tag and leaves every other name to
 * GenericCreator.getClient. A non-string component for either name is replaced by null rather than
 * rejected.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class ChangedCreator extends GenericCreator
{
  private static final String NL_ID = "id";
  private static final String NL_IDREF = "idref";

  public ChangedCreator(int tag_id, HTMLEnforcerCreator ec)
  {
    super(tag_id, ec);
  }

  public EnforcerClient getClient(String attr, RuleComponent component)
  {
    switch (attr.charAt(0))
    {
      case 'i' :
      case 'I' :
        // id is tested before idref, but equalsIgnoreCase needs the whole name to match, so
        // "idref" never takes the id branch.
        if (attr.equalsIgnoreCase(NL_ID))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        else
        if (attr.equalsIgnoreCase(NL_IDREF))
        {
          if (component instanceof StringComponent)
            return new BAStringClient((StringComponent)component,
                                      ec, attr);
          else
            return new BAStringClient(null, ec, attr);
        }
        break;
    }

    // Names other than id and idref, such as "class", are answered by GenericCreator.
    return super.getClient(attr, component);
  }
}
