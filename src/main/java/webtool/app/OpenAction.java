/*
 * Toolbar action keyed "FileOpen" that passes its event to the running WebtoolApp's open method.
 */
package webtool.app;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

public class OpenAction
    extends ToolBarAction
{
  private static final String NL_FILE_OPEN = "FileOpen"; //$NON-NLS-1$

  public OpenAction()
  {
    super(NL_FILE_OPEN);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    app.open(e);
  }
}
