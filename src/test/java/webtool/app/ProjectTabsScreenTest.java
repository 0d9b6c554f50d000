package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.tool.PrepareContext;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.LoadTestTab;
import webtool.path.BrowserItem;
import webtool.tool.TestPathTool;

/**
 * Opening a project in the window shows the tabs its data asks for: its paths in the Paths tab,
 * gone again when it closes, likewise its tests in the Tests tab, and its load test settings in the
 * Load Tests tab. Needs a display.
 */
public class ProjectTabsScreenTest extends TestCase {

  private TestApp app;

  public ProjectTabsScreenTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    final File prefs = File.createTempFile("tabs", ".wkp");
    prefs.delete();
    final String[] args = {"-config", new File(WebtoolApp.class.getResource("MelriRix.xml").toURI()).getPath(),
        "-wkp", prefs.getPath(), "-nostartup"};
    System.setProperty("install.root", getInstallRoot().getAbsolutePath());
    WebtoolApp.startup();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        app = new TestApp(ProjectTabsScreenTest.this, args);
      }
    });
    app.prefs = prefs;
    app.openProject(new BaseFile(new File(getClass().getResource("/webtool/project/test.wkj").toURI())));
    // The tabs of the opened project are put in on the Swing thread; the tests start once they are.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  protected void tearDown() throws Exception {
    if (app != null) {
      app.getWebtoolConsole().dispose();
      app.exit();
    }
    super.tearDown();
  }

  private boolean hasTab(final String name) throws Exception {
    final boolean[] found = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        found[0] = app.getWebtoolConsole().getTab(name) != null;
      }
    });
    return found[0];
  }

  public void testPathsTabFollowsTheProject() throws Exception {
    if (app == null) {
      return;
    }
    assertTrue(hasTab(TabsInterface.STR_PATHS));
    WebtoolConsole console = app.getWebtoolConsole();
    assertEquals(2, console.getPathTree().getModel().getChildCount(console.getPathTree().getModel().getRoot()));
    assertTrue(app.closeProject(false));
    assertFalse(hasTab(TabsInterface.STR_PATHS));
  }

  /** Test functionality takes the path selected in the Paths tab. */
  public void testSelectedPathIsTaken() throws Exception {
    if (app == null) {
      return;
    }
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        app.getWebtoolConsole().getPathTree().setSelectionRow(1);
      }
    });
    PrepareContext context = new PrepareContext();
    context.setItem(app.getWebtoolConsole().getPathTree().getSelectedUsable());
    assertTrue(context.getItem() instanceof BrowserItem);
    assertTrue(new TestPathTool().prepare(context));
  }

  public void testTestsTabFollowsTheProject() throws Exception {
    if (app == null) {
      return;
    }
    assertFalse(hasTab(TabsInterface.STR_TESTS));
    app.openProject(new BaseFile(new File(getClass().getResource("/webtool/project/testswithpaths.wkj").toURI())));
    assertTrue(hasTab(TabsInterface.STR_TESTS));
    assertTrue(app.closeProject(false));
    assertFalse(hasTab(TabsInterface.STR_TESTS));
  }

  public void testLoadTestsTabShowsForProjectWithLoadTestSettings() throws Exception {
    if (app == null) {
      return;
    }
    assertTrue(hasTab(TabsInterface.STR_LOAD_TESTS));
    assertTrue(LoadTestTab.getTab().isVisible());
  }
}
