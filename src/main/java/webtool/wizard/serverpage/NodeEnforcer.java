/*
 * Walks the parsed text's node list from its first node and hands each Scriptlet to the target
 * client, ignoring triggers, while skipping all other nodes.
 */
package webtool.wizard.serverpage;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import webtool.serverpage.Scriptlet;
import webtool.wizard.SingleEnforcer;

public class NodeEnforcer extends SingleEnforcer
{
  NodeEnforcer()
  {
    // does nothing
  }

  public void search(Object inData) throws InterruptedException
  {
    ParsedText data = (ParsedText)inData;
    TextNode node = data.getNodes();
    while (node != null)
    {
      if (node instanceof Scriptlet)
        target.acceptIgnoringTriggers(node);

      node = node.getNext();
    }
  }

}
