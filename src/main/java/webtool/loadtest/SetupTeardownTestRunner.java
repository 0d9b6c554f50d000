/*
 * Runs the set-up tests of a tree of suite wrappers and later the tear-down tests of every suite
 * whose set-up was started. The two methods share the `setUpSuites` list and one batch context.
 * `runSetUp` walks the wrapper tree depth first, and `runTearDown` replays the recorded suites in
 * reverse order. `clear` must be called between runs, or suites already recorded are skipped and
 * the old context is reused.
 */
package webtool.loadtest;

import com.ellelia.data.DataSourceException;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.ProfileRunnableMap;
import com.ellelia.simulator.api.ProfileRunnableMapProvider;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.component.soatest.SoatestTestSuiteWrapper;
import webtool.loadtest.sim.view.SetupTeardownProgress;
import webtool.report.loadtest.TestReport;
import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.TestSuite;
import webtool.test.execution.CompositeExecutionLoop;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;

/**
 * Executes the test suites setUp and tearDown tests.
 */
public class SetupTeardownTestRunner {

  /**
   * Static, so the setting is shared by every runner; it only matters when there is no console.
   */
  private static boolean  silent = false;
 
  /**
   * Created from the first test run and then reused by every later set-up and tear-down test until
   * `clear` drops it.
   */
  protected TestBatchContext setUpContext;

  /**
   * Suites in the order their set-up began; this keeps a suite's set-up from running twice and
   * drives the tear-down order.
   */
  protected Vector<TestSuite> setUpSuites = new Vector<TestSuite>();

  public void clear() {
    setUpSuites.clear();
    setUpContext = null;
  }

  /**
   * Execute setup tests.
   * @param root TestSuite
   * @param progressView the given progression view
   * @param profile profile
   * @return boolean
   */
  public boolean runSetUp(SoatestTestSuiteWrapper root, SetupTeardownProgress progressView,
      ProfileRunnableMapProvider profile) {
    // A missing root counts as a successful set-up.
    if (root == null) {
      return true;
    }
    boolean success = true;
    boolean runsInProfile = true;
    // Without a profile, every wrapper is treated as belonging to it.
    if (profile != null) {
      ProfileRunnableMap map = profile.getProfileRunnableMap();
      runsInProfile = map.belongsToProfile(root);
    }
    TestSuite suite = root.getTestSuite();
    if (runsInProfile && !setUpSuites.contains(suite)) {
      try {
        // A failure while resetting data sources is only logged, and the set-up tests still run.
        TestSuite.resetWritableDataSources(suite);
      } catch (DataSourceException dse) {
        AppLogger.logException(dse);
      }
      // The suite is recorded before its tests run, so a suite whose set-up fails part way still
      // gets its tear-down tests run.
      setUpSuites.add(suite);
      Iterator<Test> iter = suite.getSetUpTests();
      // Stops at the first enabled set-up test that fails; disabled tests never change the result.
      while (iter.hasNext() && success) {
        Test suTest = iter.next();
        if (suTest.isEnabled()) {
          success = runtest(suTest, progressView, true);
        } else {
          success = true;
        }
      }
    }
    if (success) {
      // Nested wrappers are set up only if this level succeeded. Every nested wrapper is visited,
      // and any failing one fails the result.
      Iterator innerTests = root.getProfileRunnables().iterator();
      while (innerTests.hasNext()) {
        Object next = innerTests.next();
        if (next instanceof SoatestTestSuiteWrapper) {
          // The recursive call comes before `&&` so it is not skipped by short-circuiting once
          // `success` is false.
          success = runSetUp((SoatestTestSuiteWrapper)next, progressView, profile) && success;
        }
      }
    } else {
      return success;
    }
    return success;
  }

  /**
   * Execute tear down tests.
   * @param progressView the given progression view
   */
  public void runTearDown(SetupTeardownProgress progressView) {
    // Reverse order: if suites A then B were set up, B's tear-down runs before A's. Tear-down
    // results are ignored, so every enabled tear-down test runs.
    for (int i = setUpSuites.size() - 1; i >= 0; i--) {
      TestSuite suite = setUpSuites.elementAt(i);
      Iterator<Test> tdIter = suite.getTearDownTests();
      
      while (tdIter.hasNext()) {
        Test tdTest = tdIter.next();
        if (tdTest.isEnabled()) {
          runtest(tdTest, progressView, false);
        }
      }
    }
  }

  /**
   * Builds execution data around the shared context, wraps the test's loop in a composite loop and
   * reads the outcome from the data. An interruption is logged and returns false without calling
   * `testCompleted`.
   */
  protected boolean runtest(Test test, SetupTeardownProgress progressView, boolean setup) {
    boolean success = true;
    try {
      if (progressView != null) {
        progressView.testStarted(test);
      }
      if (setUpContext == null) {
        setUpContext = test.createTestBatchContext();
      }
      TestReport subReport = test.createReport();
      if (subReport != null) {
        subReport.getExecTime().newValue(-1L);
      }
      ExecutionData data = new ExecutionData(new ExecutionMode(), null, 0, setUpContext, null);
      ExecutionLoop loop = test.createExecutionLoop(data);
      loop = new CompositeExecutionLoop(loop);
      // The body runs once before `canLoop` is first checked.
      do {
        loop.loop();
      } while(loop.canLoop());
      success = data.isSuccess();
      String msg = null;
      Object[] msgArgs = new Object[] { test.toString() };
      // The message key is chosen by phase and outcome; for example, a failing tear-down uses
      // `teardown.failure.compound` with the test's name.
      if (setup) {
        if (success) {
          msg = WebtoolConstants.get("setup.success.compound", msgArgs);
        } else {
          msg = WebtoolConstants.get("setup.failure.compound", msgArgs);
        }
      } else {
        if (success) {
          msg = WebtoolConstants.get("teardown.success.compound", msgArgs);
        } else {
          msg = WebtoolConstants.get("teardown.failure.compound", msgArgs);
        }
      }
      showMessage(msg);
      if (progressView != null) {
        progressView.testCompleted(success);
      }
    }catch (InterruptedException e) {
      AppLogger.logException(e);
      success = false;
    }
    return success;
  }

  protected void showMessage(String message) {
    // With no console, output goes to standard output unless silenced; with a console, `silent`
    // has no effect.
    if (WebtoolApp.getApp().getConsole() == null) {
      if (!silent)
        System.out.println(message);
    } else {
      AppLogger.showMessage(message);
    }
  }

  public static boolean getSilent() {
    return silent;
  }

  public static void setSilent(boolean state) {
    silent = state;
  }
}
