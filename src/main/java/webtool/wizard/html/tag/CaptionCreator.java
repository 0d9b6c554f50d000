/*
 * Resolves a caption tag's align and valign attributes to string clients and its body content to a
 * body node client, keeping the component only when its rule type fits. Every other name, such as
 * id or class, is left to CoreAttrCreator.getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class CaptionCreator extends CoreAttrCreator
{
  private static final String NL_ALIGN = "align";
  private static final String NL_BODY = "body";
  private static final String NL_VALIGN = "valign";

  public CaptionCreator(int tag_id, HTMLEnforcerCreator ec)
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
      case 'b' :
      case 'B' :
        if (attr.equalsIgnoreCase(NL_BODY))
        {
          // The body takes a NodeComponent and no attribute name; a component of any other kind,
          // or null, gives a body client with a null component.
          if (component instanceof NodeComponent)
            return new BodyNodeClient((NodeComponent)component, ec);
          else
            return new BodyNodeClient(null, ec);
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
    }

    // Unmatched names, including ones in the 'a', 'b' and 'v' cases that failed their comparisons,
    // reach the superclass here.
    return super.getClient(attr, component);
  }
}
