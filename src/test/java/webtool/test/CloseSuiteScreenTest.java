/*
 * Starts the real window and drives its File menu. answer opens the File menu on the event thread,
 * clicks the item with the given text through invokeLater, and polls until a showing dialog whose
 * first content component is a JOptionPane appears. It returns that pane so the test can set its
 * answer. The first test loads a copy of a resource suite, types into its name field to change it,
 * picks Close, checks the question names the suite, answers Cancel and expects the suite to stay
 * open. The second test opens a project's suite, picks Delete all tests, answers Yes and expects
 * the tests, the open test and the Tests tab to be gone.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.gui.TabsInterface;
import webtool.project.WebProject;

/**
 * In the window, File › Close on a changed stand-alone suite asks to save it, and Cancel keeps it
 * open; File › Delete all tests on a project's suite, answered Yes, clears the tests and closes their
 * tab. Without a display it is skipped.
 */
public class CloseSuiteScreenTest extends TestCase {

  public CloseSuiteScreenTest(String name) {
    super(name);
  }

  public void testCloseChangedSuiteAsksToSave() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    // Copied to a temp file so the suite opened and changed is never the resource itself.
    final File tst = File.createTempFile("suite", ".tst");
    Files.copy(new File(getClass().getResource("/webtool/test/suite1.tst").toURI()).toPath(), tst.toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      final Test suite = TestOpenUtil.load(new BaseFile(tst), null);
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          Window[] windows = Window.getWindows();
          boolean typed = false;
          for (int i = 0; i < windows.length; i++)
            typed |= type(windows[i], "changed", false);
          assertTrue(typed);
        }
      });
      final JOptionPane cancel = answer(app, WebtoolConstants.get("close"));
      // The question is the do.you.want.compound2 message filled with the suite's display name.
      assertEquals(WebtoolConstants.get("do.you.want.compound2", suite.getDisplayName()), cancel.getMessage());
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Setting the pane's value stands for pressing Cancel; the pane's dialog reacts to the
          // value change on the event thread.
          cancel.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION));
        }
      });
      // lets the click's handler finish
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      // After Cancel, the same suite object is still the open test.
      assertSame(suite, TestOpenUtil.getOpenTest());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
      tst.delete();
    }
  }

  public void testDeleteAllTestsClosesTheProjectSuite() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      WebProject project = new WebProject();
      // Passing true gives the new project a tests suite; false below only reads whether one
      // remains.
      TestSuite suite = project.getTests(true);
      app.openProject(project, false);
      suite.show();
      final JOptionPane yes = answer(app, WebtoolConstants.get("delete.all.tests"));
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          yes.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
        }
      });
      // An empty task returns only after events queued before it, the handling of the answer, have
      // run.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      assertNull(project.getTests(false));
      assertNull(TestOpenUtil.getOpenTest());
      assertNull(app.getWebtoolConsole().getTab(TabsInterface.STR_TESTS));
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }

  /** Types the text into the first field of the suite's panel on screen (its name), as a user changes it. */
  private static boolean type(Component c, String text, boolean inPanel) {
    inPanel |= c instanceof TestSuiteControl;
    if (inPanel && c instanceof JTextField && c.isShowing()) {
      ((JTextField)c).setText(text);
      return true;
    }
    if (c instanceof Container)
      for (int i = 0; i < ((Container)c).getComponentCount(); i++)
        if (type(((Container)c).getComponent(i), text, inPanel))
          return true;
    return false;
  }

  /** Clicks the File menu's item of that text and waits for the question it asks. */
  private static JOptionPane answer(final TestApp app, final String text) throws Exception {
    final JMenuItem[] found = new JMenuItem[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        JMenuBar bar = app.getWebtoolConsole().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
          JMenu menu = bar.getMenu(i);
          // Matches the menu by the literal text File; doClick opens it before its items are
          // searched.
          if ("File".equals(menu.getText())) {
            menu.doClick();
            Component[] items = menu.getMenuComponents();
            for (int j = 0; j < items.length; j++)
              if (items[j] instanceof JMenuItem && text.equals(((JMenuItem)items[j]).getText()))
                found[0] = (JMenuItem)items[j];
          }
        }
      }
    });
    assertNotNull(found[0]);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        found[0].doClick();
      }
    });
    JOptionPane prompt = null;
    // Up to 100 polls of 100 ms; any showing dialog whose first content component is a JOptionPane
    // is taken.
    for (int i = 0; i < 100 && prompt == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof JDialog && windows[j].isShowing()
            && ((JDialog)windows[j]).getContentPane().getComponent(0) instanceof JOptionPane)
          prompt = (JOptionPane)((JDialog)windows[j]).getContentPane().getComponent(0);
    }
    assertNotNull(prompt);
    return prompt;
  }
}
