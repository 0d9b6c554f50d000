package webtool.project.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.gui.InputWizardScreenTest;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.SiteLoadingTest;

/**
 * Refresh project in the Project menu with Cancel loads nothing; Refresh site in the site row's menu
 * with OK loads the site again, so a page changed on the server is read again and the page it now
 * links appears.
 * Needs a display (Xvfb); skipped where there is none.
 */
public class RefreshDialogScreenTest extends TestCase {

  public RefreshDialogScreenTest(String name) {
    super(name);
  }

  /** Clicks the showing button or menu item of that text, in a window of the type, once one shows. */
  private static void click(final Class type, final String text) throws Exception {
    final Vector<Component> found = new Vector<Component>();
    for (int i = 0; i < 100 && found.isEmpty(); i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing()) {
          InputWizardScreenTest.collect(windows[j], AbstractButton.class, found);
        }
      }
      for (int j = found.size() - 1; j >= 0; j--) {
        if (!found.elementAt(j).isShowing() || !text.equals(((AbstractButton) found.elementAt(j)).getText())) {
          found.removeElementAt(j);
        }
      }
    }
    assertEquals(text, 1, found.size());
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((AbstractButton) found.elementAt(0)).doClick();
      }
    });
  }

  /** Right-clicks the site's row and chooses Refresh site, or opens the Project menu and chooses Refresh project, then the dialog's button. */
  private static void refresh(final WebtoolConsole console, final boolean site, String button) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        console.showTab(TabsInterface.STR_PROJECT);
        JTree tree = console.getSiteTree();
        Rectangle row = tree.getRowBounds(1);
        if (site) {
          tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
              InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + row.height / 2, 1, true, MouseEvent.BUTTON3));
        } else {
          console.getJMenuBar().getMenu(1).doClick();
        }
      }
    });
    click(Window.class, site ? "Refresh site" : "Refresh project");
    click(OkCancelDialog.class, button);
  }

  public void testRefreshSite() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("refresh").toFile();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
    SiteLoadingTest.write(dir, "a.html", "a");
    HttpServer server = SiteLoadingTest.serve(dir);
    TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
      SiteLoadingTest.load(app, base + "index.html", null, -1);
      WebProject project = app.getProject();
      WebtoolConsole console = app.getWebtoolConsole();
      for (int i = 0; i < 300 && (console.getSiteTree() == null || project.isLocked()); i++) {
        Thread.sleep(100);
      }
      SiteLoadingTest.write(dir, "a.html", "<a href=\"new.html\">new</a>");
      SiteLoadingTest.write(dir, "new.html", "new");
      refresh(console, false, OkCancelDialog.STR_CANCEL);
      Thread.sleep(1000);
      assertNull(project.lookupItem(base + "new.html"));
      refresh(console, true, OkCancelDialog.STR_OK);
      for (int i = 0; i < 300 && (project.lookupItem(base + "new.html") == null || !project.lookupItem(base + "new.html").isHTML()); i++) {
        Thread.sleep(100);
      }
      assertTrue(project.lookupItem(base + "new.html").isHTML());
    } finally {
      ScreenApp.stop();
      server.stop(0);
      FileUtil.delete(dir);
    }
  }
}
