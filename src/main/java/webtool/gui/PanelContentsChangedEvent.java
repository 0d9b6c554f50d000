/*
 * Holds the single Component passed to a panel-contents listener when panel contents change.
 */
package webtool.gui;

import java.awt.Component;

public class PanelContentsChangedEvent
{
  private Component _comp;
  
  public PanelContentsChangedEvent (Component c)
  {
    _comp = c;
  }
  
  public Component getComponent ()
  {
    return _comp;
  }

}
