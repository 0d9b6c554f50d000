/*
 * Serves files from a temporary directory through SiteLoadingTest and an HttpServer, loads the
 * site into the test app, and checks several ways paths are made and shown. Paths are made by
 * PathCreationConfigs from a page's links, including one a script writes, or added straight to the
 * PathManager while its tree is shown. Other tests cover the PathTree display options and copying
 * and pasting through popup menus. setUp starts the test app; tearDown stops the server if a test
 * started one, then exits the app.
 */
package webtool.path;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.path.log.LogFileReader;
import webtool.site.AuxInteger;
import webtool.site.AuxString;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/** Adds paths to a site served on 127.0.0.1 as the path creation wizard does, and shows them in the Paths tree. */
public class PathCreatorTest extends TestCase {

  private TestApp app;
  /**
   * Set by each test that serves files and null until then, which tearDown checks.
   */
  private HttpServer server;

  public PathCreatorTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    if (server != null)
      server.stop(0);
    app.exit();
    super.tearDown();
  }

  /** Automatic creation follows the start page's links and adds one path for each. */
  public void testExpandAutomatically() throws Exception {
    // createTempFile reserves a unique name, and deleting the file frees that name for use as the
    // site directory.
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a> <a href=\"b.html\">b</a>");
    SiteLoadingTest.write(dir, "a.html", "a");
    SiteLoadingTest.write(dir, "b.html", "b");
    server = SiteLoadingTest.serve(dir);
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    PathCreationConfigs configs = new PathCreationConfigs(site, "index.html", false, false, -1, true, 1);
    PathCreationConfigs.runPathCreation(configs, null);
    Vector names = new Vector();
    // the walk runs on a thread of its own
    for (int i = 0; i < 100 && names.size() < 2; i++) {
      Thread.sleep(100);
      // The list is rebuilt on each poll, so it holds only the current leaves. Polling stops at
      // two names or after 100 tries of 100 ms, about ten seconds.
      names.clear();
      for (Iterator it = site.getProject().getPaths().getLeaves(); it.hasNext(); )
        names.add(((BrowserItem) it.next()).displayString());
    }
    // One path per link, in link order, each named relative to the site as ./a.html.
    assertEquals("[./a.html, ./b.html]", names.toString());
  }

  /** A link that page script puts in through innerHTML becomes a path too. */
  public void testExpandScriptInnerHTML() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    // The page's HTML has no link of its own; a.html is reachable only through the innerHTML the
    // script sets.
    SiteLoadingTest.write(dir, "index.html", "<div id=\"b\"></div><script>"
        + "document.getElementById('b').innerHTML = '<a href=\"a.html\">a</a>';</script>");
    SiteLoadingTest.write(dir, "a.html", "a");
    server = SiteLoadingTest.serve(dir);
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, 0);
    PathCreationConfigs.runPathCreation(new PathCreationConfigs(site, "index.html", false, false, -1, true, 1), null);
    String name = null;
    // Only the first leaf is checked, and the loop waits up to about ten seconds for it to be
    // ./a.html.
    for (int i = 0; i < 100 && !"./a.html".equals(name); i++) {
      Thread.sleep(100);
      Iterator it = site.getProject().getPaths().getLeaves();
      name = it.hasNext() ? ((BrowserItem) it.next()).displayString() : null;
    }
    assertEquals("./a.html", name);
  }

  /**
   * A path added from a tool's thread while the Paths tree is shown, as Analyze server log adds
   * them, appears in it; the tree is told on the Swing thread.
   */
  public void testAddedPathShowsInTree() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "a.html", "a");
    server = SiteLoadingTest.serve(dir);
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.html", null, -1);
    PathManager paths = site.getProject().getPaths();
    final Vector told = new Vector();
    // update runs after the first add so that paths.tree exists for the listener; only the second
    // path's insertion can reach the listener.
    for (int i = 0; i < 2; i++) {
      BrowserItem path = new BrowserItem(site.getProject());
      new PathItem(path, site.getRoot().lookup("a.html"));
      paths.add(path);
      if (i == 0) {
        paths.update();
        paths.tree.getModel().addTreeModelListener(new TreeModelListener() {
          public void treeNodesInserted(TreeModelEvent e) {
            // Records whether each insert event arrives on the Swing event thread.
            told.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
          }
          public void treeNodesChanged(TreeModelEvent e) {}
          public void treeNodesRemoved(TreeModelEvent e) {}
          public void treeStructureChanged(TreeModelEvent e) {}
        });
      }
    }
    // An empty task that is run and waited for on the event thread; it returns only after the
    // events queued before it, such as the second insert, have run.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // Exactly one insert event, delivered on the event thread.
    assertEquals("[true]", told.toString());
    assertEquals(3, paths.tree.getRowCount());
  }

  /** The Paths tree shows a path by its short name or full URL, with its comment and weight as asked. */
  public void testTreeDisplayOptions() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "b.html", "b");
    server = SiteLoadingTest.serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/b.html";
    WebSite site = SiteLoadingTest.load(app, url, null, -1);
    BrowserItem path = new BrowserItem(site.getProject());
    new PathItem(path, site.getRoot().lookup("b.html"));
    path.putData("comments", new AuxString("first\nsecond"));
    path.putData(LogFileReader.LOG_FILE_HITS, new AuxInteger(5));
    BrowserItemAdaptor row = new BrowserItemAdaptor(null, path);
    // The display options are static fields shared by every tree, so they are saved here and
    // restored in finally for the tests that follow.
    boolean[] saved = {PathTree.displayURL, PathTree.showComments, PathTree.showWeights};
    try {
      PathTree.displayURL = false;
      PathTree.showComments = false;
      PathTree.showWeights = false;
      // With every option off, only the short name is shown.
      assertEquals("./b.html", row.toString());
      PathTree.displayURL = true;
      PathTree.showComments = true;
      PathTree.showWeights = true;
      // With every option on, the row shows the full URL, then the comment's first line after " --
      // ", then the hit count 5 in brackets as the weight.
      assertEquals(url + " -- first [5]", row.toString());
    } finally {
      PathTree.displayURL = saved[0];
      PathTree.showComments = saved[1];
      PathTree.showWeights = saved[2];
    }
  }

  /** A path's popup offers Copy, View page, View path and Add test for the form on its page; Paste on Paths adds the copy. */
  public void testPathPopup() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    // A named form, so Add test offers it by its name "f" in a submenu.
    SiteLoadingTest.write(dir, "index.html", "<form name=\"f\" action=\"index.html\"><input name=\"q\"></form>");
    server = SiteLoadingTest.serve(dir);
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    BrowserItem path = new BrowserItem(site.getProject());
    new PathItem(path, site.getRoot().lookup("index.html"));
    Vector texts = new Vector();
    Component[] items = new BrowserItemAdaptor(null, path).getPopupMenu().getComponents();
    for (int i = 0; i < items.length; i++) {
      // JMenu is itself a JMenuItem, so it must be tested first; a submenu is recorded as its text
      // plus its first item, giving "Add test f".
      if (items[i] instanceof JMenu)
        texts.add(((JMenu)items[i]).getText() + " " + ((JMenu)items[i]).getItem(0).getText());
      else if (items[i] instanceof JMenuItem)
        texts.add(((JMenuItem)items[i]).getText());
    }
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList(new String[] {WebtoolConstants.get("copy"),
        WebtoolConstants.get("view.page"), WebtoolConstants.get("view.path"), WebtoolConstants.get("add.test") + " f"})));
    // Copy on the path's popup, then Paste on the project's Paths node.
    click(items, WebtoolConstants.get("copy"));
    click(new ProjectPathAdaptor(site.getProject().getPaths()).getPopupMenu().getComponents(), WebtoolConstants.get("paste.path"));
    // The pasted path shows the same name as the copied one.
    assertEquals("./index.html", ((BrowserItem)site.getProject().getPaths().getLeaves().next()).displayString());
  }

  /**
   * Clicks every item whose text matches exactly; doClick runs the item's action at once on the
   * calling thread.
   */
  private static void click(Component[] items, String text) {
    for (int i = 0; i < items.length; i++)
      if (items[i] instanceof JMenuItem && ((JMenuItem)items[i]).getText().equals(text))
        ((JMenuItem)items[i]).doClick();
  }
}
