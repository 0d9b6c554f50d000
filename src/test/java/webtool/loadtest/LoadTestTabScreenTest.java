package webtool.loadtest;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.WizardDialog;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.test.TestCase;
import com.ellelia.util.CancelException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;
import webtool.loadtest.wizard.MachineState;
import webtool.monkey.gui.ProjectNode;

/**
 * In the window, the Load Tests tab of a project with tests shows the project's settings and its
 * suite's load test configuration beside them with its machines under Machines, and New: Machine on
 * that Machines adds the machine typed in unless the configuration holds it. Without a display it is
 * skipped.
 */
public class LoadTestTabScreenTest extends TestCase {

  public LoadTestTabScreenTest(String name) {
    super(name);
  }

  /** Opens the project test.wkj in the running window and shows its Load Tests tab; returns the tab's tree root. */
  private TreeNode openLoadTestsTab(final TestApp app) throws Exception {
    final File wkj = new File(getClass().getResource("/webtool/test/test.wkj").toURI());
    final TreeNode[] root = new TreeNode[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          app.openProject(wkj);
        }
        catch (CancelException e) {
          fail();
        }
        LoadTestTab.getTab().setVisible(true, true);
        root[0] = (TreeNode)LoadTestTab.getTab().getTree().getModel().getRoot();
      }
    });
    return root[0];
  }

  public void testLoadTestsTabShowsProjectWithTests() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      TreeNode root = openLoadTestsTab(app);
      assertTrue(String.valueOf(root), root instanceof ProjectNode);
      boolean config1 = false;
      for (int i = 0; i < root.getChildCount(); i++)
        config1 |= root.getChildAt(i) instanceof LoadTestConfigNode;
      assertTrue(config1);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  /** The Machines node of the suite's load test configuration shown under the project. */
  private static MachinesNode machinesNode(TreeNode root) {
    for (int i = 0; i < root.getChildCount(); i++)
      if (root.getChildAt(i) instanceof LoadTestConfigNode)
        return (MachinesNode)((LoadTestConfigNode)root.getChildAt(i)).getSettings(LoadTestNode.NODE_TYPE_MACHINE);
    return null;
  }

  /** Runs New: Machine on the Machines node and finishes its wizard with the host and port typed in. */
  private static void newMachine(final MachinesNode machines, final String host, final String port) throws Exception {
    final String newMachine = WebtoolConstants.get("new.compound4", LoadTestNode.NODE_TYPE_MACHINE);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JPopupMenu popup = machines.getPopupMenu();
        for (int i = 0; i < popup.getComponentCount(); i++)
          if (popup.getComponent(i) instanceof JMenuItem && newMachine.equals(((JMenuItem)popup.getComponent(i)).getText()))
            ((JMenuItem)popup.getComponent(i)).doClick();
      }
    });
    WizardDialog dialog = null;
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
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      MachinesNode machines = machinesNode(openLoadTestsTab(app));
      newMachine(machines, "127.0.0.1", "18501");
      InstanceInfo machine = new InstanceInfo("127.0.0.1", 18501);
      assertEquals(2, machines.getChildCount());
      assertEquals(machine, ((DefaultMutableTreeNode)machines.getChildAt(0)).getUserObject());
      SimulatorConfiguration config = ((LoadTestConfigNode)machines.getParent()).getConfig();
      assertEquals("[localhost:0, 127.0.0.1:18501]", config.getAllInstanceIDs().toString());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  public void testMachinesListTheConfigurationsMachines() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      MachinesNode machines = machinesNode(openLoadTestsTab(app));
      assertEquals(1, machines.getChildCount());
      assertEquals(InstanceInfo.createMasterInstance(), ((DefaultMutableTreeNode)machines.getChildAt(0)).getUserObject());
      assertFalse(((SettingNode)machines.getChildAt(0)).isDeletable());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  public void testNewMachineRefusesMachineOfTheConfiguration() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      MachinesNode machines = machinesNode(openLoadTestsTab(app));
      newMachine(machines, "localhost", "0");
      assertEquals(1, machines.getChildCount());
      SimulatorConfiguration config = ((LoadTestConfigNode)machines.getParent()).getConfig();
      assertEquals("[localhost:0]", config.getAllInstanceIDs().toString());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  private static void collect(Component c, Class type, Vector<Component> found) {
    if (type.isInstance(c))
      found.add(c);
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        collect(((Container)c).getComponent(i), type, found);
  }
}
