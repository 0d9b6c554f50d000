/*
 * Drives the running window through two link checks and reads what they report. The first test
 * serves two small sites from temporary folders over local HTTP servers, loads the first as the
 * project, then runs Check Links on a page of the second typed into the input wizard. The second
 * test loads a local folder as a site and runs Check Links with its row picked. Both poll
 * messages, which reads the window's result tables on the event thread, until the expected text
 * shows or about 30 seconds pass. Each test stops the window, its servers and its temporary folder
 * in finally.
 */
package webtool.linktool;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.gui.InputWizard;
import webtool.gui.InputWizardScreenTest;
import webtool.gui.SiteTree;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.SiteLoadingTest;

/**
 * With a project of one server open in the window, Check Links on the tool bar on a URL of another
 * server typed into the input wizard reports that page's broken link, and the project stays open
 * with its tree in the Project tab, so the checklinks word then checks the project's pages. Needs a display (Xvfb); skipped where there is none.
 */
public class LinkToolProjectScreenTest extends TestCase {

  public LinkToolProjectScreenTest(String name) {
    super(name);
  }

  /** The messages of the rows of the result tables shown in the window. */
  private static String messages(final WebtoolConsole console) throws Exception {
    // Rows are gathered inside invokeAndWait so that Swing components are read only on the event
    // thread. The calling thread waits until the runnable ends, so the buffer is complete when it
    // is returned.
    final StringBuffer shown = new StringBuffer();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Vector<Component> tables = new Vector<Component>();
        InputWizardScreenTest.collect(console.getContentPane(), JTable.class, tables);
        for (int t = 0; t < tables.size(); t++) {
          JTable table = (JTable) tables.elementAt(t);
          for (int r = 0; r < table.getRowCount(); r++) {
            shown.append(table.getValueAt(r, 2)).append('\n');
          }
        }
      }
    });
    return shown.toString();
  }

  public void testUrlOfAnotherServer() throws Exception {
    // Without a display the test returns at once and so passes without checking anything.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("linkproject").toFile();
    // In site a, index links to p1, and p1 links back and to missing.html, which is never written,
    // so missing.html is a's only broken link. In site b, index links to gone.html, which is also
    // absent.
    SiteLoadingTest.write(new File(dir, "a"), "index.html", "<a href=\"p1.html\">p1</a>");
    SiteLoadingTest.write(new File(dir, "a"), "p1.html", "<a href=\"index.html\">home</a><a href=\"missing.html\">x</a>");
    SiteLoadingTest.write(new File(dir, "b"), "index.html", "<a href=\"gone.html\">gone</a>");
    // Each folder gets its own server on its own port, so b's pages belong to a different server
    // from the project's pages.
    HttpServer a = SiteLoadingTest.serve(new File(dir, "a"));
    HttpServer b = SiteLoadingTest.serve(new File(dir, "b"));
    final TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      final String baseA = "http://127.0.0.1:" + a.getAddress().getPort() + "/";
      final String baseB = "http://127.0.0.1:" + b.getAddress().getPort() + "/";
      SiteLoadingTest.load(app, baseA + "index.html", null, -1);
      // The project is kept so the later assertSame can prove that checking b's URL did not
      // replace it.
      WebProject project = app.getProject();
      final WebtoolConsole console = app.getWebtoolConsole();
      // Waits at most 300 × 100 ms = 30 s for the site tree to exist and the project to unlock, so
      // the tool does not start on a half-loaded project.
      for (int i = 0; i < 300 && (console.getSiteTree() == null || project.isLocked()); i++) {
        Thread.sleep(100);
      }
      InputWizardScreenTest.clickTool(console, "Check Links");
      final InputWizard shownWizard = InputWizardScreenTest.shownWizard();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          Vector<Component> fields = new Vector<Component>();
          InputWizardScreenTest.collect(shownWizard, JTextField.class, fields);
          ((JTextField) fields.elementAt(0)).setText(baseB + "index.html");
          ((JTextField) fields.elementAt(0)).postActionEvent();
        }
      });
      String shown = "";
      // Stops polling as soon as gone.html appears anywhere in the rows. The assertion after the
      // loop then requires the full 404 line with b's base.
      for (int i = 0; i < 300 && shown.indexOf("gone.html") < 0; i++) {
        Thread.sleep(100);
        shown = messages(console);
      }
      assertTrue(shown, shown.indexOf("404 Not Found: " + baseB + "gone.html") >= 0);
      final StringBuffer tree = new StringBuffer();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Expanding each row raises getRowCount as the loop runs, so nested pages such as
          // p1.html under index are also listed.
          console.showTab(TabsInterface.STR_PROJECT);
          SiteTree siteTree = console.getSiteTree();
          for (int r = 0; r < siteTree.getRowCount(); r++) {
            siteTree.expandRow(r);
            tree.append(siteTree.getPathForRow(r).getLastPathComponent()).append('\n');
          }
        }
      });
      assertSame(project, app.getProject());
      assertTrue(tree.toString(), tree.indexOf("p1.html") >= 0);
      // The word runs on a daemon thread and join waits at most 30 s, so a hung checklinks cannot
      // hold the test or the JVM. The rows are read whether or not it finished.
      Thread word = new Thread() {
        public void run() {
          app.execute("checklinks");
        }
      };
      word.setDaemon(true);
      word.start();
      word.join(30000);
      String rows = messages(console);
      assertTrue(rows, rows.indexOf("404 Not Found: " + baseA + "missing.html") >= 0);
    } finally {
      // The window is stopped before the servers and before the folder its preferences file lives
      // in is deleted.
      ScreenApp.stop();
      a.stop(0);
      b.stop(0);
      FileUtil.delete(dir);
    }
  }

  /** Check Links from the tool bar, with the row of a site made from a local folder alone picked, reports the folder's missing target and no present one. */
  public void testLocalSite() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("linklocal").toFile();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a><a href=\"missing.html\">x</a>");
    SiteLoadingTest.write(dir, "a.html", "<a href=\"index.html\">home</a>");
    final TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      SiteLoadingTest.load(app, null, dir.getPath(), -1);
      final WebtoolConsole console = app.getWebtoolConsole();
      for (int i = 0; i < 300 && (console.getSiteTree() == null || app.getProject().isLocked()); i++) {
        Thread.sleep(100);
      }
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          console.showTab(TabsInterface.STR_PROJECT);
          // Row 0 is the tree's root row, so row 1 is the first row beneath it, the loaded
          // folder's site.
          console.getSiteTree().setSelectionRow(1);
        }
      });
      InputWizardScreenTest.clickTool(console, "Check Links");
      String shown = "";
      // Waits until any row appears. The assertEquals below then requires exactly one row, so a
      // report on a.html, which exists, would fail the test.
      for (int i = 0; i < 300 && shown.length() == 0; i++) {
        Thread.sleep(100);
        shown = messages(console);
      }
      // File.toURI of an existing directory ends in a slash, so appending "missing.html" gives the
      // file URL the tool reports.
      assertEquals("404 Not Found: " + dir.toURI() + "missing.html\n", shown);
    } finally {
      ScreenApp.stop();
      FileUtil.delete(dir);
    }
  }
}
