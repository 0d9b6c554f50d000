package webtool.loadtest;

import com.ellelia.simulator.view.StaticScenarioView;
import com.ellelia.test.TestCase;
import com.ellelia.util.CancelException;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.gui.WebtoolConsole;
import webtool.monkey.gui.ProjectNode;
import webtool.monkey.gui.ScenarioPanel;

/**
 * In the window, selecting the project's Default Scenario on the Load Tests tab, and a scenario
 * made by New: Scenario on its suite's configuration, shows the scenario's view without a
 * firewall. Without a display it is skipped.
 */
public class ScenarioViewScreenTest extends TestCase {

  public ScenarioViewScreenTest(String name) {
    super(name);
  }

  public void testSelectedScenariosShowTheirViews() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final File wkj = new File(getClass().getResource("/webtool/test/test.wkj").toURI());
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            app.openProject(wkj);
          }
          catch (CancelException e) {
            fail();
          }
          LoadTestTab.getTab().setVisible(true, true);
          LoadTestTree tree = LoadTestTab.getTab().getTree();
          ProjectNode project = (ProjectNode)tree.getModel().getRoot();
          WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
          DefaultMutableTreeNode scenario = (DefaultMutableTreeNode)project.getSettings(LoadTestNode.NODE_TYPE_SCENARIO).getChildAt(0);
          tree.setSelectionPath(new TreePath(scenario.getPath()));
          assertTrue(console.getCurrentConfiguration() instanceof ScenarioPanel);
          project.getLoadTestConfigNode().getSettings(LoadTestNode.NODE_TYPE_SCENARIO).newInstance();
          assertTrue(console.getCurrentConfiguration() instanceof StaticScenarioView);
        }
      });
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }
}
