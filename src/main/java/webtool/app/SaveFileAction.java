/*
 * Toolbar action labelled Save that finds the current result window in the application console and
 * saves it only when that window implements Saveable; for any other window it does nothing.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.Saveable;
import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.gui.WebtoolConsole;

public class SaveFileAction extends ToolBarAction
{
  private static final String NL_SAVE = "Save";                            //NON-NLS-1$

  public SaveFileAction() {
    super(NL_SAVE);
  }

  ////////////////////////////////////////////////////////////////////////////
  // Implements ActionListener
  ////////////////////////////////////////////////////////////////////////////
  public void actionPerformed(ActionEvent e) {
    // Assumes the application console is a WebtoolConsole; any other console type throws
    // ClassCastException.
    WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
    ResultWindow win = console.getResultWindow();
    if(win instanceof Saveable) {
      ((Saveable)win).save();
    }
  }
}
