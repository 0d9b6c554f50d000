/*
 * Starts the application twice against one preferences file in a temporary folder, runs the
 * htmlbeautifier command on a small page in the second run, and compares the text of the console's
 * editors with the expected formatting. start sets the install root, launches, builds the TestApp
 * on the event thread and closes the welcome wizard if it shows. The editors are read on the event
 * thread, and the console is disposed before the exit.
 */
package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import webtool.editor.EditorComponent;
import webtool.gui.welcome.WelcomeWizardDialog;

/**
 * The HTML beautifier shows the beautified page in an editor of the window, also after the
 * preferences were saved and the program started again. Needs a display (Xvfb).
 */
public class HTMLBeautifierScreenTest extends TestCase {

  public HTMLBeautifierScreenTest(String name) {
    super(name);
  }

  public void testBeautifiedPageShowsInEditor() throws Exception {
    // Without a display there is nothing to check, so the test returns and passes.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("beautify").toFile();
    File page = new File(dir, "page.html");
    FileWriter w = new FileWriter(page);
    w.write("<html><body><table><tr><td>one</td></tr></table><p>two</p></body></html>");
    w.close();
    File prefs = new File(dir, "beautify.wkp");
    start(prefs).exit();
    TestApp app = start(prefs);
    try {
      assertTrue(app.execute("htmlbeautifier " + page.getPath()));
      final StringBuffer text = new StringBuffer();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          collect(WebtoolApp.getWebtoolApp().getWebtoolConsole(), text);
        }
      });
      // The expected text breaks the line after </tr> and after </table> and leaves the rest as
      // written.
      assertEquals("<html><body><table><tr><td>one</td></tr>\n</table>\n<p>two</p></body></html>", text.toString().trim());
    } finally {
      app.getWebtoolConsole().dispose();
      app.exit();
      FileUtil.delete(dir);
    }
  }

  /**
   * Depth-first: an editor's text is taken whole without searching its children, and other
   * containers are walked in order.
   */
  private static void collect(Component c, StringBuffer text) {
    if (c instanceof EditorComponent) {
      text.append(((EditorComponent) c).getText());
    } else if (c instanceof Container) {
      Component[] children = ((Container) c).getComponents();
      for (int i = 0; i < children.length; i++) {
        collect(children[i], text);
      }
    }
  }

  private TestApp start(File prefs) throws Exception {
    final String[] args = { "-config", new File(FileUtil.findClassFile(WebtoolApp.class).getParentFile(), "MelriRix.xml").getAbsolutePath(),
        "-wkp", prefs.getAbsolutePath() };
    System.setProperty("install.root", getInstallRoot().getAbsolutePath());
    WebtoolApp.startup();
    final TestApp[] made = new TestApp[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        made[0] = new TestApp(HTMLBeautifierScreenTest.this, args);
      }
    });
    made[0].prefs = prefs;
    // Waits up to 300 times 100 ms, about 30 seconds, for the wizard; if it never shows, the app
    // is returned anyway.
    for (int i = 0; i < 300; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (windows[j] instanceof WelcomeWizardDialog && windows[j].isShowing()) {
          windows[j].dispose();
          return made[0];
        }
      }
      Thread.sleep(100);
    }
    return made[0];
  }
}
