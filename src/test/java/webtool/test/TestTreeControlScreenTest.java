package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;

/**
 * In the window, a node selected in the tests tree shows its control in the console's configuration
 * view, and a name typed there is kept once another node is selected. Without a display it is
 * skipped.
 */
public class TestTreeControlScreenTest extends TestCase {

  public TestTreeControlScreenTest(String name) {
    super(name);
  }

  public void testRenameInControlIsAppliedOnNextSelection() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    final File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    final TestApp app = ScreenApp.start(this, prefs);
    try {
      final TestSuite suite = (TestSuite)TestOpenUtil.readFrom(
          new BaseFile(new File(getClass().getResource("/webtool/test/suite1.tst").toURI())), null);
      suite.show();
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ((TestSuiteControl)app.getWebtoolConsole().getCurrentConfiguration()).setName("Renamed");
          suite.findTestTreePanel().getTree().setSelectionRow(1);
        }
      });
      assertEquals("Renamed", suite.getName());
    }
    finally {
      ScreenApp.stop();
      prefs.delete();
    }
  }
}
