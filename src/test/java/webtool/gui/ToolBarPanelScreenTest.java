package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;

/**
 * In the window, a tool bar hidden on the preferences' Toolbar tab stays hidden after the
 * preferences are saved and the program starts again. Without a display it is skipped.
 */
public class ToolBarPanelScreenTest extends TestCase {

  public ToolBarPanelScreenTest(String name) {
    super(name);
  }

  public void testHiddenToolBarKeptAfterRestart() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ToolBarPanel panel = new ToolBarPanel((WebtoolConsole) App.getAppConsole());
          panel.showToolBar.setSelected(false);
          panel.apply();
        }
      });
      assertTrue(app.execute("saveprefs"));
    }
    finally {
      ScreenApp.stop();
    }
    ScreenApp.start(this, prefs);
    try {
      assertFalse(((WebtoolConsole) App.getAppConsole()).getToolBar().isVisible());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }
}
