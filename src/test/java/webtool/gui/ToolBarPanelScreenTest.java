package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolApp;

/**
 * In the window, a tool bar hidden and large icons chosen on the preferences' Toolbar tab stay so
 * after the preferences are saved and the program starts again. Without a display it is skipped.
 */
public class ToolBarPanelScreenTest extends TestCase {

  public ToolBarPanelScreenTest(String name) {
    super(name);
  }

  public void testHiddenToolBarAndLargeIconsKeptAfterRestart() throws Exception {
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
          panel.largeIcons.setSelected(true);
          panel.apply();
        }
      });
      assertTrue(app.execute("saveprefs"));
    }
    finally {
      ScreenApp.stop();
    }
    // As in a new program.
    Tool.suffix = "";
    ScreenApp.start(this, prefs);
    try {
      assertFalse(((WebtoolConsole) App.getAppConsole()).getToolBar().isVisible());
      // Tools take the large icons too.
      Tool tool = (Tool) ((WebtoolApp) App.getApp()).getTools().next();
      assertEquals(24, tool.getIcon().getIconWidth());
    }
    finally {
      ScreenApp.stop();
      Tool.suffix = "";
      prefs.delete();
    }
  }
}
