/*
 * Checks the regression wizard of a suite's tree, where a control is a DiffTool among a tool's
 * outputs; hasDiffTool looks for one. The first test selects row 1 and opens the wizard, then
 * expects a control on the passing test only. It then rewrites the passing test's script so its
 * result changes, runs the suite and counts RegressionDifference contexts in the suite's result
 * window. The second test checks that a rule-enforcer step gets a control as well.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppFeatureProvider;

import java.util.Iterator;

import webtool.app.TestApp;
import webtool.diff.DiffTool;
import webtool.errview.ErrorView;
import webtool.scripting.MethodTool;
import webtool.tool.RegressionDifference;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.gui.RuleEnforcerToolTest;

/**
 * Makes regression controls for the tests selected in a suite's tree, then runs the suite after
 * one test's result changed.
 */
public class RegressionControlTest extends TestCase {

  public RegressionControlTest(String name) {
    super(name);
  }

  /**
   * Walks every output of every output provider of the test's tool and returns at the first
   * DiffTool; it returns false when no provider has one.
   */
  private static boolean hasDiffTool(ToolTest test) {
    for (Iterator ops = ToolUtil.getOutputProviders(test.getTool()); ops.hasNext(); ) {
      for (Iterator it = ((OutputProvider)ops.next()).getOutputs(); it.hasNext(); ) {
        if (it.next() instanceof DiffTool) {
          return true;
        }
      }
    }
    return false;
  }

  public void testControlsCatchAChangedResult() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      ToolTest passes = (ToolTest)suite.getTest(0);
      ToolTest fails = (ToolTest)suite.getTest(1);
      TestTreePanel panel = new TestTreePanel(suite, null, false);
      // Row 1 is selected before the wizard opens; the asserts then expect a control on the
      // passing test and none on the failing one.
      panel.getTree().setSelectionRow(1);
      panel.showRegressionWizard();
      assertTrue(hasDiffTool(passes));
      assertFalse(hasDiffTool(fails));

      // Rewriting the script to return 'changed' makes the passing test's output differ from what
      // its control holds, so the run should report one difference.
      MethodTool tool = (MethodTool)passes.getTool();
      ((JavaScriptCode)tool.getUserMethod().getUserCode()).getScriptingInput().setText(
          "function pass(input, context) {\n  return 'changed';\n}\n");
      TestExecutor.run(suite, null, null, null);
      ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
      ErrorView view = (ErrorView)manager.getWindow(suite);
      // Contexts of other kinds are skipped; the assert message prints every context when the
      // count is not exactly one.
      int differences = 0;
      for (Iterator it = view.getContexts().iterator(); it.hasNext(); ) {
        if (it.next() instanceof RegressionDifference) {
          differences++;
        }
      }
      assertEquals(view.getContexts().toString(), 1, differences);
    } finally {
      app.exit();
    }
  }

  /** A Rule enforcer step gets its control on the rule enforcer's violations. */
  public void testRuleEnforcerStepGetsAControl() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      TestSuite suite = new TestSuite();
      // The step wraps a new RuleEnforcer in an otherwise empty suite, and row 1 is selected as in
      // the first test.
      ToolTest step = new RuleEnforcerToolTest(new RuleEnforcer(), suite);
      suite.addTest(step);
      TestTreePanel panel = new TestTreePanel(suite, null, false);
      panel.getTree().setSelectionRow(1);
      panel.showRegressionWizard();
      assertTrue(hasDiffTool(step));
    } finally {
      app.exit();
    }
  }
}
