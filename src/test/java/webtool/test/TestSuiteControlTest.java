/*
 * Checks that applying a test suite's control without edits keeps the suite's settings. A suite is
 * read from a resource and given four settings, then its control is applied. It is saved to a temp
 * file and read back, and the test checks that the name and every setting survive.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;

/**
 * Opens the settings of a saved suite, applies them without edits, and saves the suite.
 */
public class TestSuiteControlTest extends TestCase {

  public TestSuiteControlTest(String name) {
    super(name);
  }

  /**
   * Returns true to tell the test base that this case needs SOAP.
   */
  public boolean needsSOAP() {
    return true;
  }

  public void testApplyingUneditedSettingsKeepsThem() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("settings", ".tst");
    try {
      // The resource suite brings the name Scripted Suite, which is checked after the round trip.
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      suite.setRunConcurrently(true);
      suite.setAbortOnFatalError(true);
      suite.setRunMode(TestSuite.RUN_AS_GROUP);
      suite.setNotes("Checks the scripts");

      ((TestSuiteControl)suite.createControl()).apply();
      // The control is applied before the file is set and saved, so the saved values show whether
      // apply kept the settings or overwrote them.
      suite.setFile(new BaseFile(file));
      TestSaveUtil.save(suite, true, false, false);
      // The suite is read back from the temp file it was just saved to.
      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      assertEquals("Scripted Suite", read.getName());
      assertTrue(read.getRunConcurrently());
      assertTrue(read.getAbortOnFatalError());
      assertEquals(TestSuite.RUN_AS_GROUP, read.getRunMode());
      assertEquals("Checks the scripts", read.getNotes());
    } finally {
      // The finally block deletes the temp file and exits the app even when an assertion fails.
      file.delete();
      app.exit();
    }
  }
}
