/*
 * Runs AnalyzeServerLogTool through BatchExecutor in a main window started by ScreenApp. Given a
 * log file, the run must open the Paths tab. Given no input, it must show its input wizard, and
 * entering the log name there lets the run finish. Both tests return at once when there is no
 * display, and each calls ScreenApp.stop in finally; the first also stops its HttpServer.
 */
package webtool.path.log;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.gui.InputWizardScreenTest;
import webtool.site.SiteLoadingTest;

/**
 * In the main window, Analyze server log shows the Paths tab with the paths it creates, and with
 * nothing picked asks for a log in its input wizard. Needs a display (Xvfb); skipped where there
 * is none.
 */
public class AnalyzeServerLogScreenTest extends TestCase {

  public AnalyzeServerLogScreenTest(String name) {
    super(name);
  }

  public void testCreatedPathsShowInPathsTab() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    // A site with two pages, plus an access log in common log format that requests both of them.
    File dir = java.nio.file.Files.createTempDirectory("log").toFile();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
    SiteLoadingTest.write(dir, "a.html", "a");
    SiteLoadingTest.write(dir, "access.log", "127.0.0.1 - - [10/Oct/2026:13:55:01 +0000] \"GET /index.html HTTP/1.1\" 200 10\n"
        + "127.0.0.1 - - [10/Oct/2026:13:56:01 +0000] \"GET /a.html HTTP/1.1\" 200 10\n");
    HttpServer server = SiteLoadingTest.serve(dir);
    final TestApp[] app = {ScreenApp.start(this, new File(dir, "window.wkp"))};
    try {
      SiteLoadingTest.load(app[0], "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
      // There is no Paths tab before the tool runs, so a tab that appears afterwards comes from
      // the tool.
      assertNull(app[0].getWebtoolConsole().getTab(WebtoolConstants.get("paths")));
      AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
      tool.askRange = false;
      assertTrue(BatchExecutor.apply(tool, new FileAdaptor(new File(dir, "access.log"))));
      assertNotNull(app[0].getWebtoolConsole().getTab(WebtoolConstants.get("paths")));
    } finally {
      server.stop(0);
      ScreenApp.stop();
    }
  }

  public void testNothingPickedAsksForLog() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    final File dir = java.nio.file.Files.createTempDirectory("log").toFile();
    SiteLoadingTest.write(dir, "access.log", "127.0.0.1 - - [10/Oct/2026:13:55:01 +0000] \"GET /index.html HTTP/1.1\" 200 10\n");
    ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      final AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
      tool.askRange = false;
      final boolean[] done = new boolean[1];
      // apply runs on its own thread so that this thread stays free to answer the wizard; done
      // carries the run's result back.
      Thread run = new Thread() {
        public void run() {
          try {
            done[0] = BatchExecutor.apply(tool, null);
          } catch (InterruptedException e) {
          }
        }
      };
      run.start();
      final Container pane = InputWizardScreenTest.shownWizard().getContentPane();
      final String[] message = new String[1];
      // The wizard's components are read and changed on the event thread, and invokeAndWait
      // returns once that is done.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // The pane's first component is the message label; the second is a container whose first
          // child is the log name field.
          message[0] = ((JLabel) pane.getComponent(0)).getText();
          JTextField field = (JTextField) ((Container) pane.getComponent(1)).getComponent(0);
          field.setText(new File(dir, "access.log").getPath());
          // postActionEvent fires the field's action listeners as pressing Enter would, submitting
          // the entered path.
          field.postActionEvent();
        }
      });
      assertEquals(WebtoolConstants.get("please.specify.a.log"), message[0]);
      // Waits at most 30 seconds; if the run is still going, done stays false and the check fails.
      run.join(30000);
      assertTrue(done[0]);
    } finally {
      ScreenApp.stop();
    }
  }
}
