/*
 * Checks, on a real display, that pressing OK in the IP filters dialog keeps a tool's match-any
 * setting. The panel is built on the event thread, the open windows are polled until the dialog
 * with that title shows, and then the panel is applied and the dialog disposed on the event thread
 * before the filters are read back.
 */
package webtool.path.log;

import com.ellelia.test.TestCase;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.WebtoolConstants;

/**
 * The IP filters dialog keeps the stored match mode when the user presses OK. Needs a display
 * (Xvfb); skipped where there is none.
 */
public class FiltersPanelScreenTest extends TestCase {

  public FiltersPanelScreenTest(String name) {
    super(name);
  }

  public void testOkKeepsMatchAny() throws Exception {
    // Without a display no dialog can show, so the test returns at once and passes without
    // checking anything.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("filters").toFile();
    ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      final AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
      // Match-any is stored first so the check after OK can see whether this stored value survives
      // the apply.
      tool.getFilters().setMatchAll(false);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          new FiltersPanel(new AnalyzeServerLogControl(tool));
        }
      });
      JDialog dialog = null;
      // Polls up to 100 times at 100 ms, about ten seconds, because invokeLater builds the panel
      // later on the event thread; dialog stays null if no such dialog shows by then.
      for (int i = 0; i < 100 && dialog == null; i++) {
        Thread.sleep(100);
        Window[] windows = Window.getWindows();
        for (int j = 0; j < windows.length; j++) {
          if (windows[j].isShowing() && windows[j] instanceof JDialog
              && WebtoolConstants.get("ip.filters").equals(((JDialog) windows[j]).getTitle())) {
            dialog = (JDialog) windows[j];
          }
        }
      }
      final JDialog shown = dialog;
      final boolean[] applied = new boolean[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // The panel is taken as the first child of the dialog's content pane, and apply runs on
          // the event thread as an OK press would.
          applied[0] = ((FiltersPanel) shown.getContentPane().getComponent(0)).apply();
          shown.dispose();
        }
      });
      assertTrue(applied[0]);
      assertFalse(tool.getFilters().getMatchAll());
    } finally {
      ScreenApp.stop();
    }
  }
}
