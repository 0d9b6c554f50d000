/*
 * Opens the application window on a site served from a temporary folder, points the site's target
 * at a zip with publishing on, and fires the Publish action twice. In each pass the test polls for
 * the showing OkCancelDialog and clicks its only OK button. Afterwards it counts the zip's
 * entries, and the finally block stops both the server and the window.
 */
package webtool.site;

import com.ellelia.gui.OkCancelDialog;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.gui.InputWizardScreenTest;

/**
 * File › Publish in the main window asks first in its dialog, whose OK publishes a site whose only
 * target is a zip in full, so a second publish leaves every page in the zip. Needs a display
 * (Xvfb); skipped where there is none.
 */
public class PublishScreenTest extends TestCase {

  public PublishScreenTest(String name) {
    super(name);
  }

  public void testZipTwiceKeepsEveryPage() throws Exception {
    // With no display no window can show, so the test returns and passes without doing anything.
    if (GraphicsEnvironment.isHeadless()) {
      return;
    }
    File dir = java.nio.file.Files.createTempDirectory("pub").toFile();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"b.html\">b</a>");
    SiteLoadingTest.write(dir, "b.html", "b");
    HttpServer server = SiteLoadingTest.serve(dir);
    TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
      File zip = new File(dir, "site.zip");
      site.getTarget().setLocalDirectory(zip.getPath());
      site.getTarget().setPublish(true);
      final Action publish = app.getMelriRixActionManager().getPublishAction();
      for (int pass = 0; pass < 2; pass++) {
        // invokeLater lets this thread go on to look for the dialog that the action opens on the
        // event thread.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            publish.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
          }
        });
        final Vector<Component> ok = new Vector<Component>();
        // Polls every 100 ms, at most 100 times (about ten seconds), until an OK button turns up.
        for (int i = 0; i < 100 && ok.isEmpty(); i++) {
          Thread.sleep(100);
          Window[] windows = Window.getWindows();
          for (int j = 0; j < windows.length; j++) {
            if (windows[j] instanceof OkCancelDialog && windows[j].isShowing()) {
              InputWizardScreenTest.collect(windows[j], JButton.class, ok);
            }
          }
          // Walks backwards so that removing a button does not shift the ones still to be checked.
          for (int j = ok.size() - 1; j >= 0; j--) {
            if (!OkCancelDialog.STR_OK.equals(((JButton) ok.elementAt(j)).getText())) {
              ok.removeElementAt(j);
            }
          }
        }
        assertEquals(1, ok.size());
        // The click runs on the event thread, and the test waits for it to finish before the next
        // pass or the zip check.
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            ((JButton) ok.elementAt(0)).doClick();
          }
        });
      }
      ZipFile file = new ZipFile(zip);
      // index.html and b.html are both still there after the second publish.
      assertEquals(2, file.size());
      file.close();
    } finally {
      server.stop(0);
      ScreenApp.stop();
    }
  }
}
