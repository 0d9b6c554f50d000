/*
 * Checks whether an element uses setTimeout, matched case-insensitively as the substring
 * settimeout. It looks in the element's event attributes or, for id 137, in the script node that
 * follows it.
 */
package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;
import com.ellelia.api.html.Attribute;
import com.ellelia.api.html.Node;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;

import java.util.Iterator;

public class TimedResponse1
{
  private static final String NL_SET_TIMEOUT = "settimeout";
  private static final String NL_PREFIX_TO_EVENT_ATTRIBUTE = "on";

  public static boolean usesSetTimeout(Node node, Context context)
  {
    BeginAnchor element = (BeginAnchor)node;
    if (element.getID() != 137)
    {
      // Any attribute whose lowercased name starts with on is checked. For example,
      // onclick="setTimeout(f, 10)" lowercases to contain settimeout, so it returns true.
      Iterator it = element.getAttributes().iterator();
      while (it.hasNext())
      {
        Attribute elementAttribute = (Attribute)it.next();
        String elementName = elementAttribute.getName().toLowerCase();
        if (elementName.startsWith(NL_PREFIX_TO_EVENT_ATTRIBUTE))
        {
          // a space between 'set' and 'timeout' is not matched
          String elementValue = elementAttribute.getValue().toLowerCase();
          if (elementValue.indexOf(NL_SET_TIMEOUT) != -1)
          {
            return true;
          }
        }
      }
      return false;
    }
    else
    {
      // Only the node directly after the element is examined, and only if it is an HTMLScript;
      // anything else gives false.
      HTMLNode scriptNode = element.getNext();
      if (scriptNode instanceof HTMLScript)
      {
        String scriptBody = scriptNode.getBody().toLowerCase();
        if (scriptBody.indexOf(NL_SET_TIMEOUT) != -1)
        {
          return true;
        }
        return false;
      }
      return false;
    }
  }

}
