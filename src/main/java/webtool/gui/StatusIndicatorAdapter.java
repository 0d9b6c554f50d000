/*
 * Base class for status indicators that show an icon label. An indicator counts as visible only
 * while it is switched on and the subclass's current result window is the window given at
 * construction.
 */
package webtool.gui;

import com.ellelia.gui.ResultWindow;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

import webtool.app.WebtoolConstants;

public abstract class StatusIndicatorAdapter
implements StatusIndicator
{
  // Constants
  private static final String STR_NULL_CONSOLE_NOT 
  	= WebtoolConstants.get("null.console.is.not");

  // Instance Attributes.
  protected JLabel label;
  protected boolean indicatorOn;
  protected ResultWindow clientWindow;
  protected WebtoolConsole console;

  // Constructor.
  protected StatusIndicatorAdapter (WebtoolConsole con, Icon icon, ResultWindow window)
  {
    label = new JLabel(icon);
    clientWindow = window;
    indicatorOn = false;
    console = con;
    // The label and window are assigned before a null console is rejected with
    // IllegalArgumentException.
    if (console == null)
      throw new IllegalArgumentException(STR_NULL_CONSOLE_NOT);
  }

  // Abstract Methods.

  public abstract ResultWindow getResultWindow();

  // StatusIndicator
  public boolean isVisible()
  {
    // The windows are compared by reference, so an equal but distinct window instance does not
    // count.
    if (indicatorOn && 
        getResultWindow() == clientWindow)
      return true;
    else
      return false;
  }

  public Component getLabel()
  {
    return label;
  }

  // Instance Methods

  public void setIndicatorOn (boolean isOn)
  {
    indicatorOn = isOn;
  }

  public void setToolTipText (String msg)
  {
    label.setToolTipText(msg);
  }
}
