package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultWindow;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.gui.welcome.WelcomeWizardDialog;
import webtool.site.ScanningTool;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;
import webtool.site.gui.LocationPanel;
import webtool.site.gui.WebSitePanel;
import webtool.site.WebItem;
import webtool.tool.Cruncher;
import webtool.tool.Localizer;

/**
 * A crawled site in the main window: Check Links from the tool bar on the selected project node
 * shows its broken link, as it does from the site row's menu in a locked run, the Scanningtool
 * word scans and the checklinks word checks with the window live, and a publishing target's panel
 * given a .zip path publishes an archive, of every file even after a publish to the target's
 * former folder.
 * Needs a display (Xvfb); skipped where there is none.
 */
public class SiteToolsScreenTest extends TestCase {
  private TestApp app;
  private HttpServer server;
  private File dir;
  private WebSite site;

  public SiteToolsScreenTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    dir = java.nio.file.Files.createTempDirectory("sitetools").toFile();
    SiteLoadingTest.write(dir, "index.html", "<html><body><a href=\"gone.html\">gone</a></body></html>");
    server = SiteLoadingTest.serve(dir);
    final String[] args = { "-config", new File(FileUtil.findClassFile(WebtoolApp.class).getParentFile(), "MelriRix.xml").getAbsolutePath(),
        "-wkp", new File(dir, "window.wkp").getAbsolutePath() };
    System.setProperty("install.root", getInstallRoot().getAbsolutePath());
    WebtoolApp.startup();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        app = new TestApp(SiteToolsScreenTest.this, args);
      }
    });
    for (int i = 0; i < 300 && find(WelcomeWizardDialog.class) == null; i++) {
      Thread.sleep(100);
    }
    app.prefs = new File(dir, "window.wkp");
    find(WelcomeWizardDialog.class).dispose();
    site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    for (int i = 0; i < 300 && (app.getWebtoolConsole().getSiteTree() == null || app.getProject().isLocked()); i++) {
      Thread.sleep(100);
    }
  }

  protected void tearDown() throws Exception {
    if (app != null) {
      server.stop(0);
      app.getWebtoolConsole().dispose();
      app.exit();
    }
  }

  private static Window find(Class type) {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      if (type.isInstance(windows[i]) && windows[i].isShowing()) {
        return windows[i];
      }
    }
    return null;
  }

  private static void collect(Component c, Class type, Vector<Component> found) {
    if (type.isInstance(c)) {
      found.add(c);
    }
    if (c instanceof java.awt.Container) {
      Component[] children = ((java.awt.Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        collect(children[i], type, found);
      }
    }
  }

  /** The text of every cell of the tables the window shows. */
  private String tables() throws Exception {
    final StringBuffer text = new StringBuffer();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Vector<Component> found = new Vector<Component>();
        collect(app.getWebtoolConsole().getContentPane(), JTable.class, found);
        for (int i = 0; i < found.size(); i++) {
          JTable table = (JTable) found.elementAt(i);
          for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
              text.append(table.getValueAt(r, c)).append(' ');
            }
          }
        }
      }
    });
    return text.toString();
  }

  public void testCheckLinksOnSelectedProject() throws Exception {
    if (app == null) {
      return;
    }
    final WebtoolConsole console = app.getWebtoolConsole();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.showTab(TabsInterface.STR_PROJECT);
        console.getSiteTree().setSelectionRow(0);
        Vector<Component> buttons = new Vector<Component>();
        collect(console.getToolBar(), AbstractButton.class, buttons);
        for (int i = 0; i < buttons.size(); i++) {
          if ("Check Links".equals(((AbstractButton) buttons.elementAt(i)).getText())) {
            ((AbstractButton) buttons.elementAt(i)).doClick();
          }
        }
      }
    });
    String shown = "";
    for (int i = 0; i < 300 && shown.indexOf("gone.html") < 0; i++) {
      Thread.sleep(100);
      shown = tables();
    }
    assertTrue(shown, shown.indexOf("404 Not Found: http://127.0.0.1:" + server.getAddress().getPort() + "/gone.html") >= 0);
  }

  /**
   * Check Links from the site row's menu runs as the tool-bar button's does: in a run of its own
   * that locks the application, so the window answers while a slow link is checked and the menu's
   * tools are grey until the run ends with its log and broken-link row.
   */
  public void testCheckLinksFromRowMenu() throws Exception {
    if (app == null) {
      return;
    }
    final int[] calls = slowGone();
    final JMenuItem item = checkLinksInRowMenu();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        item.doClick();
      }
    });
    assertEquals(0, calls[1]);
    for (int i = 0; i < 300 && !app.getStopAction().isEnabled(); i++) {
      Thread.sleep(10);
    }
    assertTrue(app.getStopAction().isEnabled());
    assertFalse(checkLinksInRowMenu().isEnabled());
    MenuSelectionManager.defaultManager().clearSelectedPath();
    String shown = "";
    for (int i = 0; i < 300 && shown.indexOf("gone.html") < 0; i++) {
      Thread.sleep(100);
      shown = tables();
    }
    assertTrue(shown, shown.indexOf("404 Not Found: http://127.0.0.1:" + server.getAddress().getPort() + "/gone.html") >= 0);
    String log = app.getWebtoolConsole().getMessageLog(false).getText();
    assertTrue(log, log.startsWith("---------- Check Links ----------"));
  }

  /** Right-clicks the site's row in the Project tree and answers the Check Links item of its menu. */
  private JMenuItem checkLinksInRowMenu() throws Exception {
    final WebtoolConsole console = app.getWebtoolConsole();
    final Vector<Component> found = new Vector<Component>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.showTab(TabsInterface.STR_PROJECT);
        JTree tree = console.getSiteTree();
        Rectangle row = tree.getRowBounds(1);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + row.height / 2, 1, true, MouseEvent.BUTTON3));
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          collect(windows[i], JMenuItem.class, found);
        }
        for (int i = found.size() - 1; i >= 0; i--) {
          if (!found.elementAt(i).isShowing() || !"Check Links".equals(((JMenuItem) found.elementAt(i)).getText())) {
            found.removeElementAt(i);
          }
        }
      }
    });
    assertEquals(1, found.size());
    return (JMenuItem) found.elementAt(0);
  }

  /** Makes the site's broken link answer after 3 s; counts the requests begun and answered. */
  private int[] slowGone() {
    final int[] calls = new int[2];
    server.createContext("/gone.html", new HttpHandler() {
      public void handle(HttpExchange ex) throws java.io.IOException {
        calls[0]++;
        try {
          Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        calls[1]++;
        ex.sendResponseHeaders(404, -1);
        ex.close();
      }
    });
    return calls;
  }

  /** The Scanningtool word with nothing selected scans and ends while the Project tree is painted. */
  public void testScanningToolWordKeepsWindowLive() throws Exception {
    if (app == null) {
      return;
    }
    for (int i = 0; i < 20; i++) {
      SiteLoadingTest.write(dir, "p" + i + ".html", "<a href=\"p" + (i + 1) + ".html\">next</a>");
    }
    final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    ScanningTool tool = (ScanningTool) app.lookupTool(ScanningTool.class);
    tool.getDefaultLocation().setURL(new URL(base + "p0.html"));
    tool.getScanningOptions().setLoadingDepth(-1);
    tool.getScanningOptions().addRestriction(base + "*", true);
    final WebtoolConsole console = app.getWebtoolConsole();
    Thread word = executeOverExpandedTree("Scanningtool");
    for (int i = 0; i < 3000 && word.isAlive(); i++) {
      console.getContentPane().repaint();
      Thread.sleep(10);
    }
    assertFalse(word.isAlive());
    assertNotNull(tool.lookupItem(base + "p19.html"));
  }

  /** The checklinks word with nothing selected leaves the Project tree drawn while a slow link is checked. */
  public void testTreeDrawsWhileWordChecksLinks() throws Exception {
    if (app == null) {
      return;
    }
    final int[] calls = slowGone();
    final WebtoolConsole console = app.getWebtoolConsole();
    Thread word = executeOverExpandedTree("checklinks");
    for (int i = 0; i < 300 && calls[0] == 0; i++) {
      Thread.sleep(10);
    }
    assertTrue(calls[0] > 0);
    int answered = calls[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.getSiteTree().paintImmediately(console.getSiteTree().getVisibleRect());
      }
    });
    assertEquals(answered, calls[1]);
    word.join();
  }

  /** Shows the Project tab with every row expanded and gives the word on a thread of its own. */
  private Thread executeOverExpandedTree(final String command) throws Exception {
    final WebtoolConsole console = app.getWebtoolConsole();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.showTab(TabsInterface.STR_PROJECT);
        for (int r = 0; r < console.getSiteTree().getRowCount(); r++) {
          console.getSiteTree().expandRow(r);
        }
      }
    });
    Thread word = new Thread() {
      public void run() {
        app.execute(command);
      }
    };
    word.start();
    return word;
  }

  public void testZipPathInTargetPanel() throws Exception {
    if (app == null) {
      return;
    }
    final File zip = new File(dir, "site.zip");
    site.getTarget().setLocalDirectory(new File(dir, "out").getPath());
    assertTrue(app.execute("publish"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        LocationPanel panel = new LocationPanel(app.getWebtoolConsole(), site.getTarget());
        panel.setLocalPath(zip);
        assertTrue(panel.apply(false));
      }
    });
    assertTrue(app.execute("publish"));
    ZipFile file = new ZipFile(zip);
    assertEquals(1, file.size());
    file.close();
  }

  /**
   * A path typed into a fresh target's panel on screen is where the next publish writes, also
   * when the panel was first left with no destination and the site's only target was dropped.
   */
  public void testPublishToTypedTargetPath() throws Exception {
    if (app == null) {
      return;
    }
    final File out = new File(dir, "typed");
    final WebtoolConsole console = app.getWebtoolConsole();
    for (int pass = 0; pass < 2; pass++) {
      final boolean typing = pass == 1;
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          console.showTab(TabsInterface.STR_PROJECT);
          console.getSiteTree().setSelectionRow(1);
        }
      });
      final Vector<Component> found = new Vector<Component>();
      for (int i = 0; i < 100 && found.isEmpty(); i++) {
        Thread.sleep(100);
        collect(console.getContentPane(), WebSitePanel.class, found);
      }
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          WebSitePanel panel = (WebSitePanel) found.elementAt(0);
          panel.setSelectedIndex(1);
          found.clear();
          collect(panel, LocationPanel.class, found);
          found.remove(panel.getSourceTab());
          if (typing) {
            ((LocationPanel) found.elementAt(0)).setLocalPath(out);
          } else {
            console.getSiteTree().setSelectionRow(0);
          }
        }
      });
    }
    assertTrue(app.execute("publish"));
    assertTrue(new File(out, "index.html").exists());
  }

  /** The project tree shown stays shown when the project is shown anew, as after Add link. */
  public void testProjectTabStaysSelected() throws Exception {
    if (app == null) {
      return;
    }
    final WebtoolConsole console = app.getWebtoolConsole();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.showTab(TabsInterface.STR_PROJECT);
        console.connectProject(app.getProject(), false);
      }
    });
    final boolean[] showing = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        showing[0] = console.getSiteTree().isShowing();
      }
    });
    assertTrue(showing[0]);
  }

  /** Crunch HTML and Localize HTML on a page show their report windows. */
  public void testCrunchAndLocalizeShowTheirReports() throws Exception {
    if (app == null) {
      return;
    }
    WebItem page = (WebItem)app.getProject().lookupItem("http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
    Class[] tools = { Cruncher.class, Localizer.class };
    for (int i = 0; i < tools.length; i++) {
      final Tool tool = app.lookupTool(tools[i]);
      ToolUtil.apply(tool, page);
      final boolean[] showing = new boolean[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ResultWindow window = tool.getResultWindow();
          showing[0] = window != null && window.getComponent().isShowing();
        }
      });
      assertTrue(tool.getName(), showing[0]);
    }
  }
}
