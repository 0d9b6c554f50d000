package webtool.app;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Starts the program behind the licence gate with its window, on the Swing thread, as the window
 * tests need it, and takes it down again.
 */
public class ScreenApp {
  public static TestApp start(final TestCase test, File prefs) throws Exception {
    return start(test, prefs, new File(WebtoolApp.class.getResource("MelriRix.xml").toURI()));
  }

  public static TestApp start(final TestCase test, File prefs, File config) throws Exception {
    System.setProperty("install.root", test.getInstallRoot().getAbsolutePath());
    final String[] args = {"-config", config.getPath(),
        "-wkp", prefs.getPath(), "-nostartup"};
    WebtoolApp.startup();
    final TestApp[] app = new TestApp[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        app[0] = new TestApp(test, args);
      }
    });
    return app[0];
  }

  public static void stop() {
    App.tearDown();
    for (int i = 0; i < Frame.getFrames().length; i++) {
      Frame.getFrames()[i].dispose();
    }
  }
}
