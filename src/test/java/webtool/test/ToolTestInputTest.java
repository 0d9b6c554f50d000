/*
 * Builds a suite of tool tests. Each test runs a non-validating XMLValidator on a fixed XML text
 * given as the test's own input. One test saves the suite, reads it back and runs it. It checks,
 * from the error view, that one well-formed input and one broken input give two runs and one
 * failure. The other test runs a single test with no app set up.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.io.File;
import java.io.StringWriter;

import webtool.app.TestApp;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.InputUsable;
import webtool.xml.XMLValidator;

/**
 * Saves tool tests that check their own text inputs, reopens the suite and runs it.
 */
public class ToolTestInputTest extends TestCase {

  public ToolTestInputTest(String name) {
    super(name);
  }

  /**
   * Adds one ToolTest whose tool is a new XMLValidator and whose input is xml as TEXT_XML text.
   */
  private static void addCheck(TestSuite suite, String xml) {
    XMLValidator wellFormedness = new XMLValidator();
    // With validation off, only well-formedness is checked, so no schema or DTD is involved.
    wellFormedness.setValidate(false);
    ToolTest test = new ToolTest(wellFormedness, suite);
    test.setInput(new InputUsable(new TextUsable(xml, MIMEType.TEXT_XML)));
    suite.addTest(test);
  }

  public void testToolChecksItsInputAfterReopening() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("inputs", ".tst");
    try {
      TestSuite suite = new TestSuite("Inputs", null);
      addCheck(suite, "<a><b/></a>");
      // Here b is never closed, so this second check is the one that fails.
      addCheck(suite, "<a><b></a>");
      suite.setFile(new BaseFile(file));
      TestSaveUtil.save(suite, true, false, false);

      // The suite that is run comes from the saved file, so the inputs must have been saved with
      // their tests.
      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      TestExecutor.run(read, null, null, null);
      ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
      TestSuiteErrorView view = (TestSuiteErrorView)manager.getWindow(read);
      assertEquals(2, view.getTestsRan());
      assertEquals(1, view.getTestsFailed());
      StringWriter xml = new StringWriter();
      view.writeXML(xml, new WriteContext());
      // The report lists the first test as Test 1 with status success, which matches the
      // well-formed input that was added first.
      assertTrue(xml.toString(), xml.toString().indexOf("status=\"success\" name=\"Test 1: ") >= 0);
    } finally {
      file.delete();
      app.exit();
    }
  }

  /** A single test runs where there is no application, so no lock watcher shows its progress. */
  public void testSingleTestRunsWithoutTheApplication() throws Exception {
    TestSuite suite = new TestSuite("Inputs", null);
    addCheck(suite, "<a><b/></a>");
    // Only test 0, the well-formed check, runs, so run returns true.
    assertTrue(TestExecutor.run(suite.getTest(0), null, null, null));
  }
}
