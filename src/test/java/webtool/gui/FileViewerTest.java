/*
 * Checks, with a tab manager that only records calls, that the file viewer adds its tab once
 * however often it is made visible, shows that tab, and removes it when hidden. Tabs keeps the
 * inserted panels and the last title asked for. Removal matches by name, and its other methods do
 * nothing.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;
import com.ellelia.test.TestCase;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ChangeListener;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * The file-system tab, put into and taken out of the console's tabs.
 */
public class FileViewerTest extends TestCase {

  TestApp app;

  public FileViewerTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  /** Tabs as the console keeps them. */
  static class Tabs implements ConsoleComponentManager {
    Vector tabs = new Vector();
    /**
     * Title passed to the last showTab call, or null before any call.
     */
    String shown;

    public void insertTab(ConsoleComponent panel) {
      tabs.add(panel);
    }

    public void removeTab(String title) {
      for (int i = 0; i < tabs.size(); i++) {
        if (((ConsoleComponent) tabs.elementAt(i)).getName().equals(title)) {
          tabs.removeElementAt(i);
        }
      }
    }

    public void showTab(String title) {
      shown = title;
    }

    public void addTabChangeListener(ChangeListener listener) {
    }

    public ConsoleComponent getTab(String title) {
      // Always null, so no existing tab is ever reported to the viewer.
      return null;
    }

    public Iterator tabIterator() {
      return tabs.iterator();
    }
  }

  public void testTabShownAndHiddenOnce() {
    Tabs tabs = new Tabs();
    // Fresh preferences name no root, so the tree starts from the base folder's parent.
    FileViewer viewer = new FileViewer(app, tabs);
    assertNotNull(viewer.getTree().getModel().getRoot());
    // Building the viewer adds no tab yet.
    assertEquals(0, tabs.tabs.size());

    viewer.setVisible(true);
    // The second setVisible(true) must not add a second tab.
    viewer.setVisible(true);
    assertEquals(1, tabs.tabs.size());
    ConsoleComponent tab = (ConsoleComponent) tabs.tabs.elementAt(0);
    assertEquals(tab.getName(), tabs.shown);
    // The tab holds the tree inside a scroll pane.
    assertSame(viewer.getTree(), ((javax.swing.JScrollPane) tab.getComponent()).getViewport().getView());

    viewer.setVisible(false);
    // Hiding removes the tab again, matched by its name.
    assertEquals(0, tabs.tabs.size());
  }

  public static Test suite() {
    return new TestSuite(FileViewerTest.class);
  }

  public static void main(String[] args) {
    start(FileViewerTest.class, args);
  }
}
