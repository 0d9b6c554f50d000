/*
 * Applies a RunTests tool to scripted.tst through BatchExecutor.apply, and only its true result is
 * asserted. The result window of the suite's top suite must then hold exactly one error context,
 * and it must come from the tool named "Fails", so the passing test adds none.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;

/**
 * Applies the Run Tests tool to a saved suite of one passing and one failing test.
 */
public class RunTestsTest extends TestCase {

  public RunTestsTest(String name) {
    super(name);
  }

  public void testApplyRunsTheSuite() throws Throwable {
    TestApp app = TestApp.setUp(this);
    try {
      Test suite = TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      RunTests tool = new RunTests();
      assertTrue(BatchExecutor.apply(tool, suite, true, true, WebtoolApp.getAppContext(), null, null, false, false));
      ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
      // The result window is looked up by getTopTestSuite, not by the suite object read from the
      // file.
      ErrorView view = (ErrorView)manager.getWindow(suite.getTopTestSuite());
      assertEquals(1, view.getContexts().size());
      assertEquals("Fails", ((ErrorContext)view.getContexts().firstElement()).getToolName());
    } finally {
      app.exit();
    }
  }
}
