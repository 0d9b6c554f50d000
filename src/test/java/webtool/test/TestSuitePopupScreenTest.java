package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;

/**
 * In the window, a right click on a test suite in the tests tree offers Create stub. Without a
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
    prefs.delete();
    final TestApp[] app = {ScreenApp.start(this, prefs)};
    try {
      final File tst = new File(getClass().getResource("/webtool/test/suite1.tst").toURI());
      final String[] found = new String[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          Test suite;
          try {
            suite = TestOpenUtil.readFrom(new BaseFile(tst), null);
          }
          catch (Exception e) {
            throw new RuntimeException(e);
          }
          suite.show();
          TestDndActiveTree tree = suite.findTestTreePanel().getTree();
          TestTreeNode node = (TestTreeNode)tree.getModel().getRoot();
          node.doPopup(tree, new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true,
              MouseEvent.BUTTON3));
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++)
            if (found[0] == null)
              found[0] = find(windows[i], TestConstants.get("create.stub"));
        }
      });
      assertNotNull(found[0]);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  private static String find(Component c, String text) {
    if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton)c).getText()))
      return text;
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        if (find(((Container)c).getComponent(i), text) != null)
          return text;
    return null;
  }
}
