/*
 * Opens the real window on a temp folder holding one HTML page and waits for the site load to
 * finish. It then drives the page's properties panel from the test thread, with Swing work on the
 * event thread. The panel is built with invokeAndWait, and the Change type button is clicked with
 * invokeLater so the modal dialog it opens does not block the test. The test polls
 * Window.getWindows for the showing WebTypeDialog, clicks OK, waits for it to hide, and checks the
 * page is still HTML. The finally block stops the window and deletes the folder.
 */
package webtool.site.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.gui.InputWizardScreenTest;
import webtool.mime.MIMEType;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebSite;

/**
 * Change type on a page's properties, then OK with the page's own type still chosen, closes the
 * dialog and keeps the type.
 * Needs a display (Xvfb); skipped where there is none.
 */
public class WebTypeDialogScreenTest extends TestCase {

  public WebTypeDialogScreenTest(String name) {
    super(name);
  }

  /** Clicks the button of that text in the component, later on the Swing thread. */
  private static void click(Component c, String text) {
    // Buttons are gathered by the wizard test's tree walk; only the first button whose text
    // matches exactly is clicked, and no match fails with the text as the message.
    Vector<Component> found = new Vector<Component>();
    InputWizardScreenTest.collect(c, AbstractButton.class, found);
    for (int i = 0; i < found.size(); i++) {
      final AbstractButton button = (AbstractButton) found.elementAt(i);
      if (text.equals(button.getText())) {
        // invokeLater rather than invokeAndWait, because a click that opens a modal dialog does
        // not return until the dialog closes.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            button.doClick();
          }
        });
        return;
      }
    }
    fail(text);
  }

  public void testOkWithoutChange() throws Exception {
    // With no display the test returns at once and passes.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("type").toFile();
    SiteLoadingTest.write(dir, "index.html", "<p>page</p>");
    TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      WebSite site = SiteLoadingTest.load(app, null, dir.getPath(), -1);
      StaticItem page = null;
      // Polls up to 300 times at 100 ms, about 30 seconds, until an HTML item exists and the
      // project is unlocked; the last HTML item in the enumeration wins.
      for (int i = 0; i < 300 && (page == null || app.getProject().isLocked()); i++) {
        Thread.sleep(100);
        for (Enumeration e = site.allElements(); e.hasMoreElements();) {
          StaticItem item = (StaticItem) e.nextElement();
          if (item.isHTML()) {
            page = item;
          }
        }
      }
      final StaticItem html = page;
      // A one-element array lets the Runnable hand the panel back to the test thread.
      final WebItemPanel[] panel = new WebItemPanel[1];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          panel[0] = new WebItemPanel(html);
        }
      });
      click(panel[0], "Change type");
      Window dialog = null;
      // Up to 100 polls of 100 ms, about 10 seconds, for a showing WebTypeDialog.
      for (int i = 0; i < 100 && dialog == null; i++) {
        Thread.sleep(100);
        Window[] windows = Window.getWindows();
        for (int j = 0; j < windows.length; j++) {
          if (windows[j] instanceof WebTypeDialog && windows[j].isShowing()) {
            dialog = windows[j];
          }
        }
      }
      click(dialog, OkCancelDialog.STR_OK);
      // Waits up to 5 seconds for the OK click, queued on the event thread, to hide the dialog.
      for (int i = 0; i < 50 && dialog.isShowing(); i++) {
        Thread.sleep(100);
      }
      assertFalse(dialog.isShowing());
      // OK with the page's own type still chosen leaves it as text/html.
      assertEquals(MIMEType.TEXT_HTML, html.getMIMEType());
    } finally {
      ScreenApp.stop();
      FileUtil.delete(dir);
    }
  }
}
