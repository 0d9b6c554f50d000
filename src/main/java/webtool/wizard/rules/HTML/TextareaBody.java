/*
 * Decides whether a node's body text contains markup by parsing it as text/html and looking for
 * any node that is not plain text.
 */
package webtool.wizard.rules.HTML;

import com.ellelia.api.RuleContext;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.StringReader;

import webtool.mime.MIMEType;
import webtool.tool.WebTool;

public final class TextareaBody
{
  /**
   * Returns false when the parse yields only text nodes or none. An IOException is reported to the
   * context and an interrupt re-sets the thread's flag; both of these then return false.
   */
  public static boolean hasHTMLMarkUp(HTMLNode node, RuleContext context)
  {
    HTMLNode top;
    try
    {
      HTMLDataReader reader = WebTool.getReader(MIMEType.TEXT_HTML);
      HTMLData htmlData = reader.parse(new StringReader(node.getBody()), null);
      for (top = htmlData.top(); top != null; top = top.getNext())
      {
        // any node other than plain text counts as markup
        if (top.getID() != HTMLConstants.ID_TEXT)
        {
          return true;
        }
      }
      return false;
    }
    catch (IOException e)
    {
      context.report(Util.getMessage(e));
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    return false;
  }
}
