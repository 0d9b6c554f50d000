/*
 * Drives the program's real window through Swing, from start to shut-down. start() launches the
 * program with a given preferences file and disposes of the welcome wizard. waitForWindow() polls
 * the open windows, and collect() and first() walk a component tree depth-first to find parts by
 * type. Each test reads and changes Swing state inside invokeAndWait and waits on the test thread
 * for background work. The first two tests serve pages from a local HttpServer; every test stops
 * what it started in a finally block.
 */
package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.gui.NewFileWizard;
import webtool.gui.PerspectiveChangedEvent;
import webtool.gui.PerspectiveNames;
import webtool.gui.PerspectivesManager;
import webtool.gui.SiteTree;
import webtool.gui.TabsInterface;
import webtool.gui.TestPerspectives;
import webtool.gui.WebtoolConsole;
import webtool.gui.welcome.WelcomeWizardDialog;
import webtool.project.WebProject;
import webtool.project.gui.BasicProperties;
import webtool.project.gui.ProjectCreationPanel;
import webtool.site.SiteLoadingTest;

/**
 * The main window as a user starts it: the welcome wizard, the menu bar, the open panes, a new
 * project made with New file, saved, opened again and its page's properties shown; a page's
 * properties opened during Check Links live again after it; the new window interface. Needs a
 * display (Xvfb); skipped where there is none.
 */
public class MainWindowScreenTest extends TestCase {

  public MainWindowScreenTest(String name) {
    super(name);
  }

  /**
   * Polls every 100 ms, up to 300 times (about 30 seconds), and returns the first window of the
   * type that is showing; on timeout it fails with the class name.
   */
  private static Window waitForWindow(Class type) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        // Window.getWindows can also list hidden or disposed windows, so only a showing one
        // counts.
        if (type.isInstance(windows[j]) && windows[j].isShowing()) {
          return windows[j];
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError(type.getName());
  }

  /**
   * Pre-order walk: a parent is added before its children, and children follow container order, so
   * "first" means the topmost, earliest match; isInstance also matches subclasses.
   */
  private static void collect(Component c, Class type, Vector<Component> found) {
    if (type.isInstance(c)) {
      found.add(c);
    }
    if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        collect(children[i], type, found);
      }
    }
  }

  /**
   * Walks the whole tree even after a match and gives null when nothing matches.
   */
  private static Component first(Component c, Class type) {
    Vector<Component> found = new Vector<Component>();
    collect(c, type, found);
    return found.isEmpty() ? null : found.firstElement();
  }

  public void testWindowMenusPanesAndNewProject() throws Exception {
    // Without a display the test returns at once and so counts as passed.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    // Port 0 lets the system choose a free port, read back later through getAddress().getPort().
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every path gets the same page linking to a.html, so both index.html and a.html answer 200
    // and the new site has a second page to find.
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body = "<html><body><a href=\"a.html\">a</a></body></html>".getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    server.start();
    final File dir = java.nio.file.Files.createTempDirectory("window").toFile();
    final TestApp app = start(new File(dir, "window.wkp"));
    try {
      final WebtoolConsole console = app.getWebtoolConsole();
      final Vector<Object> seen = new Vector<Object>();
      // seen collects the menu titles in order, then each split pane's divider location, all read
      // on the event thread.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JMenuBar bar = console.getJMenuBar();
          for (int i = 0; i < bar.getMenuCount(); i++) {
            seen.add(bar.getMenu(i).getText());
          }
          Vector<Component> panes = new Vector<Component>();
          collect(console.getContentPane(), JSplitPane.class, panes);
          for (int i = 0; i < panes.size(); i++) {
            seen.add(Integer.valueOf(((JSplitPane) panes.elementAt(i)).getDividerLocation()));
          }
        }
      });
      assertEquals("[File, Project, Script, Tools, Help]", seen.subList(0, 5).toString());
      // Seven entries with the five menu names first; an entry of 0 would be a divider pushed
      // fully to one side.
      assertTrue(seen.toString(), seen.size() == 7 && !seen.contains(Integer.valueOf(0)));

      // invokeLater leaves the test thread free while the action runs; waitForWindow then polls
      // for the wizard it opens.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          app.getNewFileAction().actionPerformed(new ActionEvent(console, 0, ""));
        }
      });
      final NewFileWizard wizard = (NewFileWizard) waitForWindow(NewFileWizard.class);
      final URL start = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ProjectCreationPanel panel = (ProjectCreationPanel) first(wizard, ProjectCreationPanel.class);
          panel.getWebSitePanel().getSourceTab().setURL(start);
          Vector<Component> fields = new Vector<Component>();
          // The first two text fields of the properties panel, in component order, are filled as
          // the name and the location.
          collect(first(panel, BasicProperties.class), JTextField.class, fields);
          ((JTextField) fields.elementAt(0)).setText("demo");
          ((JTextField) fields.elementAt(1)).setText(new File(dir, "demo").getPath());
          // checkReady runs once the fields hold their values; the default button then finishes
          // the wizard.
          wizard.checkReady();
          wizard.getRootPane().getDefaultButton().doClick();
        }
      });
      // Waits up to about 30 seconds for an open, unlocked, non-empty project and a site tree; a
      // timeout is not a failure in itself, and the asserts below catch it.
      for (int i = 0; i < 300 && (console.getSiteTree() == null || app.getProject() == null
          || app.getProject().isLocked() || app.getProject().size() == 0); i++) {
        Thread.sleep(100);
      }
      assertFalse(wizard.isShowing());
      WebProject project = app.getProject();
      // The project file is the location field plus ".wkj": dir/demo becomes dir/demo.wkj.
      assertEquals(new File(dir, "demo.wkj").getPath(), project.getFile());
      assertTrue(project.save(console, false));
      assertTrue(app.closeProject(false));

      // Open project from another thread than Swing's, as the welcome wizard does
      app.openProject(new BaseFile(new File(dir, "demo.wkj")));
      final Vector<Object> shown = new Vector<Object>();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Expanding row 1 makes its first child row 2, which is expected to be a.html, the page
          // the server's link points to.
          SiteTree tree = console.getSiteTree();
          tree.expandRow(1);
          tree.setSelectionRow(2);
          shown.add(tree.getSelectionPath().getLastPathComponent().toString());
        }
      });
      // A second invokeAndWait runs after anything queued while selecting, so the properties panel
      // has had its turn to show.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          shown.add(Boolean.valueOf(console.getCurrentConfiguration().isShowing()));
        }
      });
      assertEquals("[a.html, true]", shown.toString());
      app.closeProject(false);
    } finally {
      // Runs even when an assert fails; stop(0) closes the server without waiting.
      server.stop(0);
      stop(app);
    }
  }

  /** A page's panel opened while Check Links waits on a slow link is live again once the run ends. */
  public void testPanelOpenedDuringRunIsLiveAfterIt() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    final File dir = java.nio.file.Files.createTempDirectory("window").toFile();
    // index.html links to slow.html, which is not written, so the link is only answered by the
    // handler set up below.
    SiteLoadingTest.write(dir, "index.html", "<html><body><a href=\"slow.html\">slow</a></body></html>");
    HttpServer server = SiteLoadingTest.serve(dir);
    final TestApp app = start(new File(dir, "window.wkp"));
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
      SiteLoadingTest.load(app, url, null, -1);
      final WebtoolConsole console = app.getWebtoolConsole();
      // Waits up to about 30 seconds until the load has finished and the start page is in the
      // project.
      for (int i = 0; i < 300 && (console.getSiteTree() == null || app.getProject().isLocked()
          || app.getProject().lookupItem(url) == null); i++) {
        Thread.sleep(100);
      }
      final CountDownLatch asked = new CountDownLatch(1);
      final CountDownLatch answer = new CountDownLatch(1);
      // Registered after the load: it counts asked down as soon as slow.html is requested and
      // holds the reply until answer is released; an interrupt ends the wait early, and a 404 with
      // no body (-1) follows either way.
      server.createContext("/slow.html", new HttpHandler() {
        public void handle(HttpExchange exchange) throws java.io.IOException {
          asked.countDown();
          try {
            answer.await();
          } catch (InterruptedException e) {
          }
          exchange.sendResponseHeaders(404, -1);
          exchange.close();
        }
      });
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // The Project tab is shown and row 1 expanded so that the index.html row exists to be
          // selected.
          console.showTab(TabsInterface.STR_PROJECT);
          console.getSiteTree().expandRow(1);
        }
      });
      // checklinks blocks until the slow reply, so it runs on its own thread while the test
      // inspects the panel.
      Thread word = new Thread() {
        public void run() {
          app.execute("checklinks");
        }
      };
      word.start();
      // Once slow.html has been asked for, the run is under way.
      assertTrue(asked.await(30, TimeUnit.SECONDS));
      final JCheckBox[] box = new JCheckBox[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          SiteTree tree = console.getSiteTree();
          // Every row named index.html is selected in turn; the last one stays selected.
          for (int r = 0; r < tree.getRowCount(); r++) {
            if ("index.html".equals(tree.getPathForRow(r).getLastPathComponent().toString())) {
              tree.setSelectionRow(r);
            }
          }
          box[0] = (JCheckBox) first(console.getCurrentConfiguration(), JCheckBox.class);
        }
      });
      // While the run waits on slow.html, the panel's first check box is disabled.
      assertFalse(box[0].isEnabled());
      answer.countDown();
      // join waits until execute has returned, so the run has ended before the check box is read
      // again.
      word.join();
      assertTrue(box[0].isEnabled());
    } finally {
      server.stop(0);
      stop(app);
    }
  }

  /** With the new window interface chosen, the next start lays the window out in perspectives. */
  public void testNewWindowInterfaceShowsPerspectives() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    // A fresh directory, so that the first start reads no earlier preferences.
    File prefs = new File(java.nio.file.Files.createTempDirectory("window").toFile(), "window.wkp");
    TestApp app = start(prefs);
    app.getWebtoolPreferences().getGUILayoutPreferences().setUseDockingWindows(true);
    // The choice is saved to the file and only takes effect at the next start, hence the stop and
    // restart with the same file.
    app.getWebtoolPreferences().save(true);
    stop(app);
    app = start(prefs);
    try {
      final WebtoolConsole console = app.getWebtoolConsole();
      PerspectivesManager perspectives = (PerspectivesManager) app.getFeature(PerspectivesManager.class);
      perspectives.perspectiveChanged(new PerspectiveChangedEvent(PerspectiveNames.NL_RUN));
      final Vector<Component> found = new Vector<Component>();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          collect(console.getContentPane(), TestPerspectives.class, found);
        }
      });
      // Exactly one perspectives component in the content pane.
      assertEquals(1, found.size());
      assertEquals(PerspectiveNames.NL_RUN, perspectives.getCurrentPerspective());
    } finally {
      stop(app);
    }
  }

  /** Starts the program with its window and closes the welcome wizard that greets a start opening nothing. */
  private TestApp start(File prefs) throws Exception {
    // The configuration file lies beside WebtoolApp's class file; no file to open is named, so the
    // welcome wizard appears.
    final String[] args = { "-config", new File(FileUtil.findClassFile(WebtoolApp.class).getParentFile(), "MelriRix.xml").getAbsolutePath(),
        "-wkp", prefs.getAbsolutePath() };
    // install.root has to be set before startup.
    System.setProperty("install.root", getInstallRoot().getAbsolutePath());
    WebtoolApp.startup();
    final TestApp[] made = new TestApp[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The program is built on the event thread; the array hands it back to the test thread.
        made[0] = new TestApp(MainWindowScreenTest.this, args);
      }
    });
    made[0].prefs = prefs;
    final Window welcome = waitForWindow(WelcomeWizardDialog.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Disposed on the event thread so that the wizard does not stay over the main window.
        welcome.dispose();
      }
    });
    return made[0];
  }

  private static void stop(TestApp app) {
    // The console window is disposed before exit.
    app.getWebtoolConsole().dispose();
    app.exit();
  }
}
