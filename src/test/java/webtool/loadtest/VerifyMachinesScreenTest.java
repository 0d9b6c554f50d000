package webtool.loadtest;

import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.CancelException;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.view.tree.LoadTestConfigNode;

/**
 * In the window, the Machines node of a project's load test configuration with two machines offers
 * Verify machines, which tells that the one running a load-test server is reachable and the one
 * where nothing listens is not. Without a display it is skipped.
 */
public class VerifyMachinesScreenTest extends TestCase {

  public VerifyMachinesScreenTest(String name) {
    super(name);
  }

  private static int freePort() throws Exception {
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    return port;
  }

  public void testVerifyMachinesChecksEachMachine() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    int up = freePort();
    int down = freePort();
    File log = File.createTempFile("server", ".log");
    Process server = new ProcessBuilder(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "webtool.app.StartTest",
        "-loadtestserver", String.valueOf(up)}).redirectErrorStream(true).redirectOutput(log).start();
    for (int i = 0; i < 300 && FileUtil.getContents(log).indexOf(String.valueOf(up)) < 0; i++)
      Thread.sleep(100);
    final File wkj = new File(getClass().getResource("/webtool/test/test.wkj").toURI());
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      final MachinesNode[] machines = new MachinesNode[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            app.openProject(wkj);
          }
          catch (CancelException e) {
            fail();
          }
          LoadTestTab.getTab().setVisible(true, true);
          TreeNode root = (TreeNode)LoadTestTab.getTab().getTree().getModel().getRoot();
          for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof LoadTestConfigNode)
              machines[0] = (MachinesNode)((LoadTestConfigNode)root.getChildAt(i)).getSettings(LoadTestNode.NODE_TYPE_MACHINE);
        }
      });
      SimulatorConfiguration config = ((LoadTestConfigNode)machines[0].getParent()).getConfig();
      config.attemptAddInstance(new InstanceInfo("127.0.0.1", up));
      config.attemptAddInstance(new InstanceInfo("127.0.0.1", down));
      final JMenuItem[] verify = new JMenuItem[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JPopupMenu popup = machines[0].getPopupMenu();
          for (int i = 0; i < popup.getComponentCount(); i++)
            if (popup.getComponent(i) instanceof JMenuItem
                && WebtoolConstants.get("verify.machines").equals(((JMenuItem)popup.getComponent(i)).getText()))
              verify[0] = (JMenuItem)popup.getComponent(i);
        }
      });
      assertNotNull(verify[0]);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          verify[0].doClick();
        }
      });
      Object message = null;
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
      server.destroy();
      ScreenApp.stop();
      prefs.delete();
      log.delete();
    }
  }
}
