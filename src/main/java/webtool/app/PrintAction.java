/*
 * Toolbar action labelled "Print" that prints the contents of the running application's console.
 */
package webtool.app;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.gui.WebtoolConsole;

/**
 * An action that prints the contents of the webtool console.
 */
public class PrintAction extends ToolBarAction
{
   private static final String NL_PRINT = "Print";

   public PrintAction()
   {
      super(NL_PRINT);
   }

   public void actionPerformed(ActionEvent e)
   {
      // If no console exists yet, the action does nothing.
      WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
      if (console != null)
      {
         console.printContents(false);
      }
   }
}
