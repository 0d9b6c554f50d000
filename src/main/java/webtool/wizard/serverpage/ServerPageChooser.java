/*
 * Accepts every node; the constructor arguments are ignored, so no node is ever filtered out.
 */
package webtool.wizard.serverpage;

import webtool.wizard.Chooser;

import wizard.rule.NodeComponent;

public class ServerPageChooser implements Chooser
{

  public ServerPageChooser()
  {
    // does nothing
  }

  public ServerPageChooser(NodeComponent nc, ServerPageEnforcerCreator ec)
  {
    // does nothing
  }

  public boolean accept(Object node)
  {
    return true;
  }
}
