/*
 * Shows a result window in the application's console: showResults hands SwingUtil.invokeSoonest a
 * task that displays the window and then resets the console title to the app's title.
 */
package webtool.rulewizard.treeview;

import com.ellelia.gui.ResultWindow;
import com.ellelia.swing.SwingUtil;

import webtool.app.WebtoolApp;
import webtool.gui.WebtoolConsole;

public class RuleTreeUtil {

  public static void showResults(final ResultWindow window) {
    SwingUtil.invokeSoonest(new Runnable() {
      public void run() {
        WebtoolApp wapp = WebtoolApp.getWebtoolApp();
        WebtoolConsole console = wapp.getWebtoolConsole();
        console.showResults(window);
        console.setTitle(wapp.getTitle());
      }
    });
  }

}
