/*
 * Starts a real window in setUp with a fresh preferences file. Each test opens test.wkj through
 * openLoadTestsTab, shows the Load Tests tab and works on its tree. machinesNode finds the
 * Machines node under the suite's configuration node, and newMachine drives the New: Machine popup
 * item and its wizard. Clicks that open modal dialogs go through invokeLater, and the dialogs are
 * then found by polling Window.getWindows; other Swing work runs in invokeAndWait. Headless, setUp
 * leaves app null and every test returns at once.
 */
package webtool.loadtest;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.WizardDialog;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.view.StaticScenarioView;
import com.ellelia.test.TestCase;
import com.ellelia.util.CancelException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.loadtest.wizard.MachineState;
import webtool.monkey.gui.ProjectNode;
import webtool.monkey.gui.ScenarioPanel;

/**
 * In the window, the Load Tests tab of a project with tests shows the project's settings and its
 * suite's load test configuration beside them with its machines under Machines; New: Machine on
 * that Machines adds the machine typed in unless the configuration holds it, Verify machines checks
 * each machine, and a selected scenario shows its view; a new scenario starts with the default
 * metrics. Without a display it is skipped.
 */
public class LoadTestTabScreenTest extends TestCase {

  private File prefs;
  private TestApp app;

  public LoadTestTabScreenTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    if (GraphicsEnvironment.isHeadless())
      return;
    // Creating and then deleting the temporary file gives a unique path with no file at it, so the
    // window starts from empty preferences.
    prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    app = ScreenApp.start(this, prefs);
  }

  protected void tearDown() throws Exception {
    // app is null when setUp skipped starting the window, and then there is nothing to stop.
    if (app != null) {
      ScreenApp.stop();
      prefs.delete();
    }
    super.tearDown();
  }

  /** Opens the project test.wkj in the running window and shows its Load Tests tab; returns the tab's tree root. */
  private TreeNode openLoadTestsTab() throws Exception {
    final File wkj = new File(getClass().getResource("/webtool/test/test.wkj").toURI());
    final TreeNode[] root = new TreeNode[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          // The project opens on the event thread; a CancelException fails the test there.
          app.openProject(wkj);
        }
        catch (CancelException e) {
          fail();
        }
        LoadTestTab.getTab().setVisible(true, true);
        root[0] = (TreeNode)LoadTestTab.getTab().getTree().getModel().getRoot();
      }
    });
    // The root is passed out through a one-element array, because the anonymous runnable cannot
    // assign a local variable.
    return root[0];
  }

  public void testLoadTestsTabShowsProjectWithTests() throws Exception {
    if (app == null)
      return;
    TreeNode root = openLoadTestsTab();
    assertTrue(String.valueOf(root), root instanceof ProjectNode);
    MachinesNode machines = machinesNode(root);
    assertEquals(1, machines.getChildCount());
    // The only machine at first is the master instance, and its node must refuse deletion.
    assertEquals(InstanceInfo.createMasterInstance(), ((DefaultMutableTreeNode)machines.getChildAt(0)).getUserObject());
    assertFalse(((SettingNode)machines.getChildAt(0)).isDeletable());
  }

  public void testHidingTabKeepsProjectSettings() throws Exception {
    if (app == null)
      return;
    openLoadTestsTab();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        LoadTestTab.getTab().setVisible(false, true);
      }
    });
    // Hiding the tab must leave the project's MonkeyInfo data in place.
    assertNotNull(app.getProject().getProjectData("MonkeyInfo"));
  }

  /** The Machines node of the suite's load test configuration shown under the project. */
  private static MachinesNode machinesNode(TreeNode root) {
    // Returns the Machines settings of the first LoadTestConfigNode child of root, or null if root
    // has none.
    for (int i = 0; i < root.getChildCount(); i++)
      if (root.getChildAt(i) instanceof LoadTestConfigNode)
        return (MachinesNode)((LoadTestConfigNode)root.getChildAt(i)).getSettings(LoadTestNode.NODE_TYPE_MACHINE);
    return null;
  }

  /** Runs New: Machine on the Machines node and finishes its wizard with the host and port typed in. */
  private static void newMachine(final MachinesNode machines, final String host, final String port) throws Exception {
    final String newMachine = WebtoolConstants.get("new.compound4", LoadTestNode.NODE_TYPE_MACHINE);
    // invokeLater is used because the click opens a modal wizard. invokeAndWait would hold this
    // thread until the dialog closed, which only this thread can bring about.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JPopupMenu popup = machines.getPopupMenu();
        for (int i = 0; i < popup.getComponentCount(); i++)
          if (popup.getComponent(i) instanceof JMenuItem && newMachine.equals(((JMenuItem)popup.getComponent(i)).getText()))
            ((JMenuItem)popup.getComponent(i)).doClick();
      }
    });
    WizardDialog dialog = null;
    // Polls for up to 100 × 100 ms = 10 s for a showing WizardDialog whose current state is
    // MachineState.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof WizardDialog && windows[j].isShowing()
            && ((WizardDialog)windows[j]).getModel().getCurrentState() instanceof MachineState)
          dialog = (WizardDialog)windows[j];
    }
    assertNotNull(dialog);
    final WizardDialog wizard = dialog;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Vector<Component> found = new Vector<Component>();
        collect(wizard, JTextField.class, found);
        // The wizard must hold exactly two text fields, host and then port, in collect's order.
        assertEquals(2, found.size());
        ((JTextField)found.elementAt(0)).setText(host);
        ((JTextField)found.elementAt(1)).setText(port);
        found.removeAllElements();
        collect(wizard, AbstractButton.class, found);
        for (int i = 0; i < found.size(); i++)
          if (GuiConstants.get("finish").equals(((AbstractButton)found.elementAt(i)).getText()))
            ((AbstractButton)found.elementAt(i)).doClick();
      }
    });
  }

  public void testNewMachineAddsMachineToConfiguration() throws Exception {
    if (app == null)
      return;
    MachinesNode machines = machinesNode(openLoadTestsTab());
    newMachine(machines, "127.0.0.1", "18501");
    InstanceInfo machine = new InstanceInfo("127.0.0.1", 18501);
    // The new machine shows as child 0 and the count rises to 2. The configuration lists the
    // master "localhost:0" first and the new machine second.
    assertEquals(2, machines.getChildCount());
    assertEquals(machine, ((DefaultMutableTreeNode)machines.getChildAt(0)).getUserObject());
    SimulatorConfiguration config = ((LoadTestConfigNode)machines.getParent()).getConfig();
    assertEquals("[localhost:0, 127.0.0.1:18501]", config.getAllInstanceIDs().toString());
  }

  public void testNewMachineRefusesMachineOfTheConfiguration() throws Exception {
    if (app == null)
      return;
    MachinesNode machines = machinesNode(openLoadTestsTab());
    // localhost:0 is the master the configuration already holds, so it is refused and nothing
    // changes.
    newMachine(machines, "localhost", "0");
    assertEquals(1, machines.getChildCount());
    SimulatorConfiguration config = ((LoadTestConfigNode)machines.getParent()).getConfig();
    assertEquals("[localhost:0]", config.getAllInstanceIDs().toString());
  }

  public void testVerifyMachinesChecksEachMachine() throws Exception {
    if (app == null)
      return;
    // Both ports were free a moment ago. Only up is given to a separate JVM running StartTest
    // -loadtestserver, so down has no listener.
    int up = freePort();
    int down = freePort();
    File log = File.createTempFile("server", ".log");
    Process server = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "webtool.app.StartTest",
        "-loadtestserver", String.valueOf(up)}).redirectErrorStream(true).redirectOutput(log).start();
    try {
      // Waits up to 30 s for the server's log to mention its port, taken as the sign that it is
      // listening.
      for (int i = 0; i < 300 && FileUtil.getContents(log).indexOf(String.valueOf(up)) < 0; i++)
        Thread.sleep(100);
      final MachinesNode machines = machinesNode(openLoadTestsTab());
      SimulatorConfiguration config = ((LoadTestConfigNode)machines.getParent()).getConfig();
      // Machines are added straight to the configuration, bypassing the wizard, so both appear
      // under Machines.
      config.attemptAddInstance(new InstanceInfo("127.0.0.1", up));
      config.attemptAddInstance(new InstanceInfo("127.0.0.1", down));
      final JMenuItem[] verify = new JMenuItem[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JPopupMenu popup = machines.getPopupMenu();
          for (int i = 0; i < popup.getComponentCount(); i++)
            if (popup.getComponent(i) instanceof JMenuItem
                && WebtoolConstants.get("verify.machines").equals(((JMenuItem)popup.getComponent(i)).getText()))
              verify[0] = (JMenuItem)popup.getComponent(i);
        }
      });
      assertNotNull(verify[0]);
      // The click shows a JOptionPane dialog, so it must not block the test thread, which then
      // polls for that dialog.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          verify[0].doClick();
        }
      });
      Object message = null;
      // Polls up to 200 × 100 ms = 20 s for a showing JDialog whose content pane starts with a
      // JOptionPane, and takes its message.
      for (int i = 0; i < 200 && message == null; i++) {
        Thread.sleep(100);
        Window[] windows = Window.getWindows();
        for (int j = 0; j < windows.length; j++)
          if (windows[j] instanceof JDialog && windows[j].isShowing()
              && ((JDialog)windows[j]).getContentPane().getComponent(0) instanceof JOptionPane)
            message = ((JOptionPane)((JDialog)windows[j]).getContentPane().getComponent(0)).getMessage();
      }
      String results = String.valueOf(message);
      assertTrue(results, results.indexOf("127.0.0.1:" + up + ": " + WebtoolConstants.get("machine.reachable")) >= 0);
      assertTrue(results, results.indexOf("127.0.0.1:" + down + ": " + WebtoolConstants.get("machine.unreachable.compound", "")) >= 0);
    }
    finally {
      // Ends the child JVM whether or not the assertions passed.
      server.destroy();
      log.delete();
    }
  }

  public void testSelectedScenariosShowTheirViews() throws Exception {
    if (app == null)
      return;
    final ProjectNode project = (ProjectNode)openLoadTestsTab();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        LoadTestTree tree = LoadTestTab.getTab().getTree();
        // Selects the first scenario under the project's own scenario settings, and the console
        // must then show a ScenarioPanel.
        DefaultMutableTreeNode scenario = (DefaultMutableTreeNode)project.getSettings(LoadTestNode.NODE_TYPE_SCENARIO).getChildAt(0);
        tree.setSelectionPath(new TreePath(scenario.getPath()));
        assertTrue(app.getWebtoolConsole().getCurrentConfiguration() instanceof ScenarioPanel);
        // Adding a scenario to the suite's configuration switches the console to a
        // StaticScenarioView. The new last scenario must carry the same metrics as a fresh
        // LoadTestOptions.
        project.getLoadTestConfigNode().getSettings(LoadTestNode.NODE_TYPE_SCENARIO).newInstance();
        assertTrue(app.getWebtoolConsole().getCurrentConfiguration() instanceof StaticScenarioView);
        Vector scenarios = project.getLoadTestConfigNode().getConfig().getScenarios();
        assertEquals(new LoadTestOptions().getQOSMetrics().toString(),
            ((Scenario)scenarios.lastElement()).getMetrics().toString());
      }
    });
  }

  private static int freePort() throws Exception {
    // Binding port 0 lets the system pick a free port, which is read and then released for the
    // caller to use.
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  /**
   * Depth-first and including c itself, so matches come in container order. newMachine relies on
   * this when it takes field 0 as host and field 1 as port.
   */
  private static void collect(Component c, Class type, Vector<Component> found) {
    if (type.isInstance(c))
      found.add(c);
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        collect(((Container)c).getComponent(i), type, found);
  }
}
