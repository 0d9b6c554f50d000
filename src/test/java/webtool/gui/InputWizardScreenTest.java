package webtool.gui;

import com.ellelia.app.Lock;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.site.SiteLoadingTest;

/**
 * In a fresh window, where no row of the Files tree is picked, Check XML on the tool bar asks for
 * its input through the input wizard, and a folder typed there is checked file by file, into its
 * subfolders, its XML files only. Needs a display (Xvfb); skipped where there is none.
 */
public class InputWizardScreenTest extends TestCase {

  public InputWizardScreenTest(String name) {
    super(name);
  }

  /** Clicks the button of the window's tool bar that bears the name. */
  public static void clickTool(final WebtoolConsole console, final String name) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Vector<Component> buttons = new Vector<Component>();
        collect(console.getToolBar(), AbstractButton.class, buttons);
        for (int i = 0; i < buttons.size(); i++) {
          if (name.equals(((AbstractButton) buttons.elementAt(i)).getText())) {
            ((AbstractButton) buttons.elementAt(i)).doClick();
          }
        }
      }
    });
  }

  /** The input wizard once it is shown; null where none shows within ten seconds. */
  public static InputWizard shownWizard() throws Exception {
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (windows[j] instanceof InputWizard && windows[j].isShowing()) {
          return (InputWizard) windows[j];
        }
      }
    }
    return null;
  }

  public static void collect(Component c, Class type, Vector<Component> found) {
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

  public void testToolBarToolAsksForFolder() throws Exception {
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("input").toFile();
    File sub = new File(dir, "sub");
    sub.mkdir();
    SiteLoadingTest.write(sub, "bad.xml", "<a><b></a>");
    final TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      final WebtoolConsole console = app.getWebtoolConsole();
      clickTool(console, "Check XML");
      final InputWizard shownWizard = shownWizard();
      assertNotNull(shownWizard);
      final String folder = dir.getPath();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          shownWizard.filename.setText(folder);
          shownWizard.filename.postActionEvent();
        }
      });
      String shown = "";
      for (int i = 0; i < 300 && shown.indexOf("bad.xml") < 0; i++) {
        Thread.sleep(100);
        final StringBuffer text = new StringBuffer();
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            Vector<Component> tables = new Vector<Component>();
            collect(console.getContentPane(), JTable.class, tables);
            for (int t = 0; t < tables.size(); t++) {
              JTable table = (JTable) tables.elementAt(t);
              for (int r = 0; r < table.getRowCount(); r++) {
                text.append(table.getValueAt(r, 0)).append(' ').append(table.getValueAt(r, 2)).append('\n');
              }
            }
          }
        });
        shown = text.toString();
      }
      assertTrue(shown, shown.indexOf(new File(sub, "bad.xml").getPath() + " The element type \"b\" must be terminated") >= 0);
      assertEquals(shown, 1, shown.trim().split("\n").length);
    } finally {
      Lock lock = app.getLock();
      if (lock != null) {
        lock.interrupt();
      }
      ScreenApp.stop();
      FileUtil.delete(dir);
    }
  }
}
