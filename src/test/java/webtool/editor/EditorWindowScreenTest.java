/*
 * Runs the whole application on screen through ScreenApp with an empty preferences path and drives
 * it like a user would. Commands go through execute, the test waits until the result window is an
 * EditorViewer, and Swing actions run on the event thread through invokeAndWait. Each test stops
 * the app and deletes its temporary files in finally.
 */
package webtool.editor;

import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import webtool.app.SaveFileAction;
import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.errview.ErrorView;
import webtool.gui.WebtoolConsole;

/**
 * In the window, the tool bar's Save writes the file of the shown editor, Close in the editor's
 * popup takes the editor off the main panel, and activating a Check XML error opens its file at its
 * line. Without a display it is skipped.
 */
public class EditorWindowScreenTest extends TestCase {

  public EditorWindowScreenTest(String name) {
    super(name);
  }

  public void testSaveButtonAndPopupClose() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    // createTempFile reserves a unique name; deleting it leaves no preferences file at that path
    // when ScreenApp starts.
    final File prefs = File.createTempFile("editor", ".wkp");
    prefs.delete();
    final File file = File.createTempFile("edited", ".txt");
    Files.write(file.toPath(), "one two\n".getBytes("UTF-8"));
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      assertTrue(app.execute("open " + file.getPath()));
      final WebtoolConsole console = app.getWebtoolConsole();
      // Opening may finish after execute returns, so the loop polls up to 100 times, 100 ms apart
      // (about ten seconds), for the editor viewer.
      for (int i = 0; i < 100 && !(console.getResultWindow() instanceof EditorViewer); i++)
        Thread.sleep(100);
      final EditorViewer viewer = (EditorViewer)console.getResultWindow();
      final JMenuItem[] close = new JMenuItem[1];
      // The edit, the save and the close touch Swing components, so they run on the event dispatch
      // thread. invokeAndWait blocks until they are done, so the checks below see their effects.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          viewer.getEditorComponent().getEditorTextContent().replaceAllOccurrences("two", "2", false);
          // Every SaveFileAction on the tool bar is fired with a null event.
          for (int i = 0; i < app.getToolBarItems().size(); i++) {
            Action action = app.getToolBarItems().elementAt(i);
            if (action instanceof SaveFileAction)
              action.actionPerformed(null);
          }
          Component[] items = viewer.getEditorComponent().createPopupMenu().getComponents();
          for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem && "Close".equals(((JMenuItem)items[i]).getText()))
              close[0] = (JMenuItem)items[i];
          }
          // Close is found by its label in a newly created popup menu. If no item matches,
          // close[0] stays null and this click throws.
          close[0].doClick();
        }
      });
      assertEquals("one 2\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
      // After Close, the console no longer shows the viewer, and the result window manager has no
      // window for its editor.
      assertNotSame(viewer.getComponent(), console.getConsoleContents());
      assertNull(console.getResultWindowManager().getWindow(viewer.getEditorComponent()));
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
      file.delete();
    }
  }

  public void testErrorOpensItsFileAtItsLine() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("editor", ".wkp");
    prefs.delete();
    final File file = File.createTempFile("broken", ".xml");
    Files.write(file.toPath(), "<r>\n<!-- c -->\n<a>\n</r>\n".getBytes("UTF-8"));
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      assertTrue(app.execute("checkxml " + file.getPath()));
      WebtoolConsole console = app.getWebtoolConsole();
      ErrorView view = (ErrorView)console.getResultWindow();
      view.getError(0).doActivate();
      for (int i = 0; i < 100 && !(console.getResultWindow() instanceof EditorViewer); i++)
        Thread.sleep(100);
      EditorTextContent content = ((EditorViewer)console.getResultWindow()).getEditorComponent().getEditorTextContent();
      assertEquals(file, content.getCurrentFile());
      assertEquals(4, content.getCursor().getEndRow());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
      file.delete();
    }
  }
}
