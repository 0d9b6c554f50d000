/*
 * Adds a new project to a LoadTestTree and checks the ProjectNode it gets. The node shows a
 * machine named localhost, one profile, and a scenario node whose user object equals the project's
 * first scenario. Settings are grouped under one child per node type, reached through getSettings.
 */
package webtool.monkey.gui;

import com.ellelia.test.TestCase;

import webtool.app.TestApp;
import webtool.loadtest.LoadTestNode;
import webtool.loadtest.LoadTestTree;
import webtool.loadtest.SettingNode;
import webtool.monkey.MonkeyPlugIn;
import webtool.project.WebProject;

/** A project added to the load test tree gets a local machine, a profile and a scenario, and shows them. */
public class ProjectNodeTest extends TestCase {

  public ProjectNodeTest(String name) {
    super(name);
  }

  public void testProjectShowsItsSettings() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      WebProject project = new WebProject();
      LoadTestTree tree = new LoadTestTree(null);
      tree.add(project);
      ProjectNode node = tree.getProject(project);
      assertEquals("localhost", node.getSettings(LoadTestNode.NODE_TYPE_MACHINE).getChildAt(0).toString());
      assertEquals(1, node.getSettings(LoadTestNode.NODE_TYPE_PROFILE).getChildCount());
      // The node's user object equals the first scenario held in the project's settings.
      assertEquals(MonkeyPlugIn.getInfo(project).getScenarios().elementAt(0),
          ((SettingNode)node.getSettings(LoadTestNode.NODE_TYPE_SCENARIO).getChildAt(0)).getUserObject());
    } finally {
      app.exit();
    }
  }
}
