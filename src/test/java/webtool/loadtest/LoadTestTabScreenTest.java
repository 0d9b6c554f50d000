package webtool.loadtest;

import com.ellelia.test.TestCase;
import com.ellelia.util.CancelException;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.monkey.gui.ProjectNode;

/**
 * In the window, the Load Tests tab of a project with tests shows the project's settings and its
 * suite's load test configuration beside them. Without a display it is skipped.
 */
public class LoadTestTabScreenTest extends TestCase {

  public LoadTestTabScreenTest(String name) {
    super(name);
  }

  public void testLoadTestsTabShowsProjectWithTests() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final File wkj = new File(getClass().getResource("/webtool/test/test.wkj").toURI());
    final Object[] root = new Object[1];
    final TestApp[] app = {ScreenApp.start(this, prefs)};
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            app[0].openProject(wkj);
          }
          catch (CancelException e) {
            fail();
          }
          LoadTestTab.getTab().setVisible(true, true);
          root[0] = LoadTestTab.getTab().getTree().getModel().getRoot();
        }
      });
      assertTrue(String.valueOf(root[0]), root[0] instanceof ProjectNode);
      boolean config1 = false;
      for (int i = 0; i < ((TreeNode)root[0]).getChildCount(); i++)
        config1 |= ((TreeNode)root[0]).getChildAt(i) instanceof LoadTestConfigNode;
      assertTrue(config1);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }
}
