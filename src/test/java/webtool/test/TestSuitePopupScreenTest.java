/*
 * Drives the app's Swing window to check the popup menus of the tests tree. Each test starts the
 * screen app with a fresh preferences path. It then works on the event thread: it shows a suite,
 * right-clicks a tree row through popup, and finds a menu button by its text with button. button
 * walks every open window with components. The finally blocks stop the screen app and delete the
 * preferences file. Both tests return at once when there is no display.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.xml.SelectedXPath;
import webtool.xml.XMLTransformer;

/**
 * In the window, a right click on a test suite in the tests tree offers Create stub, and one on an
 * XML transformer test offers search and replace over the suite's XML transformers. Without a
 * display it is skipped.
 */
public class TestSuitePopupScreenTest extends TestCase {

  public TestSuitePopupScreenTest(String name) {
    super(name);
  }

  public void testSuitePopupOffersCreateStub() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    // Only a unique temp name is needed; the file is deleted so the app starts with no preferences
    // file at that path.
    prefs.delete();
    final TestApp[] app = {ScreenApp.start(this, prefs)};
    try {
      final File tst = new File(getClass().getResource("/webtool/test/suite1.tst").toURI());
      final Object[] found = new Object[1];
      // Reading, showing and clicking run under invokeAndWait, so Swing is touched only on the
      // event thread, and the test waits until the popup exists.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          Test suite;
          try {
            suite = TestOpenUtil.readFrom(new BaseFile(tst), null);
          }
          catch (Exception e) {
            // The checked exception is wrapped because Runnable.run cannot throw it; invokeAndWait
            // then rethrows it inside an InvocationTargetException.
            throw new RuntimeException(e);
          }
          suite.show();
          // Row 0 is taken as the suite's own node.
          popup(suite, 0);
          found[0] = button(TestConstants.get("create.stub"));
        }
      });
      // found carries the button out of the event-thread block; null means that no showing button
      // had the Create stub text.
      assertNotNull(found[0]);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  public void testReplaceAllFromToolTestPopup() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    ScreenApp.start(this, prefs);
    try {
      // The suite is built in code with two transformers, on /old/a and /old/b.
      final TestSuite suite = new TestSuite("Suite", null);
      final XMLTransformer first = transformer(suite, "/old/a");
      final XMLTransformer second = transformer(suite, "/old/b");
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          suite.show();
          // Row 1 is the first child, the ToolTest that wraps the first transformer, so the menu
          // text is built from that transformer's replaceable name.
          popup(suite, 1);
          button(TestConstants.get("search.and.replace.fields.compound",
              new Object[] {first.getReplaceableName()})).doClick();
          // In the showing ReplaceDialog, the first two showing combo boxes are taken as the
          // search field and the replace field, and their editors get old and new.
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof ReplaceDialog && windows[i].isShowing()) {
              Vector combos = components(windows[i], JComboBox.class, new Vector());
              ((JComboBox)combos.get(0)).getEditor().setItem("old");
              ((JComboBox)combos.get(1)).getEditor().setItem("new");
            }
          // Replace all covers every XML transformer in the suite, so /old/a becomes /new/a and
          // /old/b becomes /new/b, as the assertions check.
          button(WebtoolConstants.get("replace.all")).doClick();
        }
      });
      assertEquals("/new/a", first.getSelectedXPath(0).getXPath());
      assertEquals("/new/b", second.getSelectedXPath(0).getXPath());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  /**
   * Builds an XMLTransformer with one selected XPath and adds it to the suite inside a ToolTest.
   * It returns the transformer so its XPath can be read after the replace.
   */
  private static XMLTransformer transformer(TestSuite suite, String xpath) {
    XMLTransformer tool = new XMLTransformer();
    Vector list = new Vector();
    list.add(new SelectedXPath(xpath, 1, 0));
    tool.setSelectedXPaths(list);
    suite.addTest(new ToolTest(tool, suite));
    return tool;
  }

  /** Right-clicks the tree's row of the shown suite. */
  private static void popup(Test suite, int row) {
    TestDndActiveTree tree = suite.findTestTreePanel().getTree();
    // getPathForRow returns null for a row that is not shown, which would throw here.
    TestTreeNode node = (TestTreeNode)tree.getPathForRow(row).getLastPathComponent();
    // A button-3 release event at (5,5) with the popup-trigger flag set is passed to doPopup, as a
    // right click would give.
    node.doPopup(tree, new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true,
        MouseEvent.BUTTON3));
  }

  /**
   * Returns the first showing button whose text equals text exactly, searching window by window
   * and depth first within each window, or null if there is none.
   */
  private static AbstractButton button(String text) {
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      Vector buttons = components(windows[i], AbstractButton.class, new Vector());
      for (int j = 0; j < buttons.size(); j++)
        if (text.equals(((AbstractButton)buttons.get(j)).getText()))
          return (AbstractButton)buttons.get(j);
    }
    return null;
  }

  /**
   * Adds c, and every descendant of c, that is both an instance of type and showing, depth first.
   * found is returned, so callers can pass a new Vector inline.
   */
  private static Vector components(Component c, Class type, Vector found) {
    if (type.isInstance(c) && c.isShowing())
      found.add(c);
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        components(((Container)c).getComponent(i), type, found);
    return found;
  }
}
