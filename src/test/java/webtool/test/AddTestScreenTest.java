/*
 * Starts the real window with a fresh preferences path and inspects its tool bar through recursive
 * searches on the event thread. The first test opens a suite read from a test resource and checks
 * that the Add test button and five other buttons are showing. It clicks Add test with
 * invokeLater, polls for the dialog titled like the button, selects Rule enforcer in its tree and
 * presses Finish, expecting one more test at the end. The second test copies the app's config
 * resource with a homePage attribute inserted and expects the home-page button named after the
 * app. Both stop the window and delete temp files in finally.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.GuiConstants;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.wizard.gui.RuleEnforcerToolTest;

/**
 * In the window, the tool bar's Add test button opens the Add test wizard on the open suite, and
 * choosing Rule enforcer there adds a rule enforcer test to the suite. The other test buttons and the
 * load-test wizard's are on the tool bar too, and the home-page button where the config names a home page.
 * Without a display it is skipped.
 */
public class AddTestScreenTest extends TestCase {

  /**
   * Used both as the button's text and as the wizard dialog's title.
   */
  private static final String ADD_TEST = WebtoolConstants.get("add.test");

  public AddTestScreenTest(String name) {
    super(name);
  }

  public void testAddTestButtonAddsRuleEnforcerTest() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    // Only the name is wanted: the file is deleted so nothing exists at that path when the window
    // starts.
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final TestApp[] app = {ScreenApp.start(this, prefs)};
    try {
      final TestSuite suite = (TestSuite)TestOpenUtil.readFrom(
          new BaseFile(new File(getClass().getResource("/webtool/test/suite1.tst").toURI())), null);
      // Counted before the wizard runs, so the final check requires exactly one added test.
      final int before = suite.getTests().size();
      suite.show();
      final AbstractButton[] button = new AbstractButton[1];
      final String[] others = {"add.nested.test.suite", "add.data.source", "add.global",
          "create.regression.controls", "load.test.wizard"};
      final int[] found = new int[1];
      // Tool bar lookups run on the event thread; found counts how many of the five keys have a
      // showing button.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          button[0] = find(app[0].getWebtoolConsole().getToolBar(), ADD_TEST);
          for (int i = 0; i < others.length; i++)
            if (find(app[0].getWebtoolConsole().getToolBar(), WebtoolConstants.get(others[i])) != null)
              found[0]++;
        }
      });
      assertNotNull(button[0]);
      assertEquals(others.length, found[0]);
      // invokeLater, because the click opens a modal dialog that would block invokeAndWait.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          button[0].doClick();
        }
      });
      JDialog dialog = null;
      // Up to 100 polls of 100 ms for a showing JDialog whose title equals the button text.
      for (int i = 0; i < 100 && dialog == null; i++) {
        Thread.sleep(100);
        Window[] windows = Window.getWindows();
        for (int j = 0; j < windows.length; j++)
          if (windows[j] instanceof JDialog && windows[j].isShowing()
              && ADD_TEST.equals(((JDialog)windows[j]).getTitle()))
            dialog = (JDialog)windows[j];
      }
      assertNotNull(dialog);
      final JDialog wizard = dialog;
      // Selection and Finish happen in one event-thread task; if several rows read Rule enforcer,
      // the last one stays selected.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          JTree tree = (JTree)findTree(wizard);
          for (int row = 0; row < tree.getRowCount(); row++)
            if ("Rule enforcer".equals(tree.getPathForRow(row).getLastPathComponent().toString()))
              tree.setSelectionRow(row);
          find(wizard, GuiConstants.get("finish")).doClick();
        }
      });
      // Checked right after invokeAndWait returns, with no further wait, and the new test must be
      // last in the suite.
      assertEquals(before + 1, suite.getTests().size());
      assertTrue(suite.getTests().lastElement() instanceof RuleEnforcerToolTest);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  public void testHomePageButtonShowsForConfiguredHomePage() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final File config = File.createTempFile("config", ".xml");
    String xml = new String(Files.readAllBytes(new File(WebtoolApp.class.getResource("MelriRix.xml").toURI()).toPath()), "UTF-8");
    // Inserts homePage just before the preferencesExtension attribute; replace acts on every
    // occurrence of that text.
    Files.write(config.toPath(), xml.replace("preferencesExtension=", "homePage=\"127.0.0.1/\" preferencesExtension=").getBytes("UTF-8"));
    final TestApp[] app = {ScreenApp.start(this, prefs, config)};
    try {
      final AbstractButton[] button = new AbstractButton[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // The expected text is the home.page.compound message filled with the app's name.
          button[0] = find(app[0].getWebtoolConsole().getToolBar(),
              WebtoolConstants.get("home.page.compound", new Object[] {app[0].getName()}));
        }
      });
      assertNotNull(button[0]);
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
      config.delete();
    }
  }

  /**
   * Depth-first search returning the first showing button whose text equals the given text; a
   * child that holds a match is searched again to return it.
   */
  private static AbstractButton find(Component c, String text) {
    if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton)c).getText()))
      return (AbstractButton)c;
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        if (find(((Container)c).getComponent(i), text) != null)
          return find(((Container)c).getComponent(i), text);
    return null;
  }

  /**
   * Depth-first search for the first JTree, showing or not, with the same search-then-return step
   * as find.
   */
  private static Component findTree(Component c) {
    if (c instanceof JTree)
      return c;
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        if (findTree(((Container)c).getComponent(i)) != null)
          return findTree(((Container)c).getComponent(i));
    return null;
  }
}
