/*
 * Runs one Test, either a single ToolTest or a TestSuite, and reports its progress and results
 * through the app's lock watcher. The static run and createRegressionTests methods each build a
 * short-lived executor, take the application lock when it is free, and hand the executor to the
 * test's run or createRegressionControl call. The executor's public callbacks print suite headings
 * and results, indented by nesting depth, and turn a thread interrupt into InterruptedException so
 * a run can be cancelled. A finally block releases the lock only if that call took it, stops the
 * progress timer and clears the interrupt flag.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.data.DataSourceException;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.SOARegistryPreferenceProvider;
import com.ellelia.ptest.util.progress.IParasoftProgressMonitor;
import com.ellelia.reporting.TestGroup;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Timer;

import webtool.app.WebtoolConstants;
import webtool.diff.RegressionOptions;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.gui.WebtoolLockWatcher;
import webtool.messaging.ConnectionPoolCompositeManager;
import webtool.security.test.SecurityOptions;
import webtool.site.Pinger;
import webtool.test.cli.BrowserOptions;
import webtool.test.cli.CliOptions;
import webtool.test.cli.DataSourceRowOptions;
import webtool.test.cli.ReportWriter;
import webtool.test.cli.ReportWriterSummary;
import webtool.test.cli.TestManagementOptions;
import webtool.test.cli.TestNameOptions;

public class TestExecutor {
  /**
   * Localized messages are resolved once, when the class loads, and shown after a top-level
   * ToolTest finishes.
   */
  private static final String STR_SUCCESSFULLY_UPDATED_CONTROL = WebtoolConstants.get("successfully.updated.control");
  private static final String STR_FAILED_UPDATE_CONTROL = WebtoolConstants.get("failed.to.update.control");
  private static final String STR_TEST_SUCCEEDED = WebtoolConstants.get("test.succeeded");
  private static final String STR_TEST_FAILED = WebtoolConstants.get("test.failed");

  /**
   * Unit names for the watcher's maximum: "test" when exactly one test is ready, otherwise
   * "tests".
   */
  private static final String NL_TESTS = "tests";
  private static final String NL_TEST = "test";
  private static final String NL_UNEXPECTED_ESTIMATED_TIME = "Unexpected estimatedTime: ";
  private static final String NL_MISSED_START_TIME = "Missed start time for ";

  /**
   * Shared preset instances, so changing one through its setters affects every caller that uses
   * the preset.
   */
  public static final TestExecutorOptions NO_REGRESSION = new TestExecutorOptions(RegressionOptions.NONE);
  public static final TestExecutorOptions SINGLE_CONTROL = new TestExecutorOptions(RegressionOptions.SINGLE);
  private TestTreePanel panel;
  /**
   * Together with startTime, remembers which ToolTest started last and when, so that test's
   * measured duration can be stored once the next test starts.
   */
  private ToolTest lastTest = null;
  private long startTime = 0;
  /**
   * True when the run's top test is a single ToolTest; running() then does nothing and the
   * progress timer moves the bar instead.
   */
  private boolean singleTest = false;
  private WebtoolLockWatcher watcher;
  /**
   * Counted only when the top-level test is a ToolTest; suite runs leave both counters at zero.
   */
  private int testsRan = 0;
  private int testsFailed = 0;
  /**
   * Makes the first enterTestSuite call, for the outermost suite, print nothing.
   */
  private boolean firstTestSuite = true;
  /**
   * Set only when the top test is a TestSuite; depth() stops counting parents when it reaches this
   * suite.
   */
  private TestSuite rootSuite;
  private TestNameOptions testNameOptions;
  private DataSourceRowOptions dataSourceRowOptions;
  private ReportWriterSummary reportWriterSummary;
  private BrowserOptions browserOptions;
  private SecurityOptions securityOptions;
  /**
   * Per-thread flag, so each thread sees only the value it set itself; a thread that never set it
   * reads false.
   */
  private final ThreadLocal<Boolean> _creatingRegressionControl = new ThreadLocal<Boolean>();
  private transient TestSummary testSummary;
  private transient Vector<TestExecutionListener> testExecutionListeners;
  private AbstractRegressionControlCreator regressionControlCreator;
  private Test startingTest;
  private boolean isRecording;
  private boolean captureAllTraffic;
  private DataCollectionGovernor collectionGovernor;
  private Timer progressTimer;

  /**
   * Copies every setting out of options, leaving them at their defaults when options is null, then
   * sizes the watcher's progress to the number of ready tests. It also posts a switch to the Tests
   * tab and, for a single ToolTest, starts a repeating tick timer.
   */
  private TestExecutor(final Test test, TestTreePanel thePanel, WebtoolLockWatcher theWatcher, TestExecutorOptions options, Vector<TestExecutionListener> testExecutionListeners) {

    if (options != null) {
      testNameOptions = options.getTestNameOptions();
      dataSourceRowOptions = options.getDataSourceRowOptions();
      reportWriterSummary = options.getReportWriterSummary();
      regressionControlCreator = options.getRegressionControlCreator();
      browserOptions = options.getBrowserOptions();
      startingTest = options.getStartingTest();
      isRecording = options.isRecording();
      securityOptions = options.getSecurityOptions();
      captureAllTraffic = options.getCaptureAllTraffic();
      collectionGovernor = options.getCollectionGovernor();
    }
    test.resetRunStatus();

    panel = thePanel;
    int totalTests = test.getTotalReady();
    watcher = theWatcher;
    if (watcher != null) {
      watcher.setMaximum(totalTests != 1 ? NL_TESTS : NL_TEST,
              totalTests);
    }
    // singleTest must be set before running(test) so that a lone ToolTest skips the per-test
    // progress and timing logic.
    singleTest = test instanceof ToolTest;
    running(test);
    lastTest = null;
    WebtoolConsole console = (WebtoolConsole) App.getAppConsole();
    if (panel != null && console != null) {
      // The tab switch is posted only when the test tree is not already the selected tab.
      if (console.getSelectedTab() != panel.getPanelTree()) {

        SwingUtil.invokeSoonest(new Runnable() {
          @Override
          public void run() {
            console.showTab(TabsInterface.STR_TESTS);
          }
        });
      }

    }
    if (test instanceof ToolTest && watcher != null) {
      // a single test advances the progress bar in ten steps over its estimated runtime
      long estimatedTime = ((ToolTest) test).getEstimatedRuntime();
      watcher.setProgressBarMaximum(10);
      // Each of the ten ticks lasts a tenth of the estimate. For example, an estimate of 5000 ms
      // gives a 500 ms tick, so the bar fills after about 5 seconds. A negative estimate, or one
      // below 10 ms, falls back to 1 second per tick; only a negative one is unexpected.
      int time = (int) estimatedTime / 10;
      if (time <= 0) {
        if (time < 0) {
          AppLogger.firewall(NL_UNEXPECTED_ESTIMATED_TIME + Long.toString(estimatedTime));
        }
        time = 1000;
      }

      // A Swing Timer repeats by default and fires on the event thread; it keeps ticking, even
      // past ten ticks, until run's finally block stops it.
      progressTimer = new Timer(time, null);
      ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          watcher.incrementProgress();
        }
      };
      progressTimer.addActionListener(listener);
      progressTimer.start();
    } else if (test instanceof TestSuite) {
      rootSuite = (TestSuite) test;
    }
    // A null list leaves the field unset; getExecutionListener later creates an empty one on
    // demand.
    if (testExecutionListeners != null) {
      this.testExecutionListeners = testExecutionListeners;
    }
  }

  /**
   * Called with the test that is starting. On the UI thread, when a ToolTest starts, the previous
   * ToolTest's progress step is counted and its wall-clock time is stored as its estimated
   * runtime. For example, if the previous test started at 1000 ms and this one starts at 3500 ms,
   * the previous estimate becomes 2500 ms. The tree is repainted for any kind of test.
   */
  protected final void running(final Test t) {
    if (singleTest) {
      return;
    }

    SwingUtil.invokeSoonest(new Runnable() {
      @Override
      public void run() {
        if (t instanceof ToolTest) {
          long current = System.currentTimeMillis();
          if (lastTest != null) {
            if (watcher != null) {
              watcher.incrementProgress();
            }
            // If the same test starts again, progress still advances but no duration is stored for
            // it.
            if (lastTest != t) {
              // A startTime of zero means no start was ever recorded, so there is no duration to
              // store.
              if (startTime == 0) {
                AppLogger.firewall(NL_MISSED_START_TIME + lastTest.getName());
              } else {
                lastTest.setEstimatedRuntime(current - startTime);
              }
            }
          }

          startTime = current;
          lastTest = (ToolTest) t;
        }
        if (panel != null) {

          panel.getTree().repaint();
        }
      }
    });
  }

  /**
   * Prints each nested suite's display name at its indentation; the outermost suite is skipped.
   */
  public void enterTestSuite(TestSuite suite) throws InterruptedException {
    if (firstTestSuite) {
      firstTestSuite = false;
      return;
    }
    showMessage(indent(suite) + suite.getDisplayName());
  }

  /**
   * Counts parent links up to and including rootSuite. For example, a test directly inside the
   * root counts 1 and a test one suite deeper counts 2. Without a root suite the result is 0, and
   * a chain that never reaches the root counts every ancestor.
   */
  protected int depth(Test test) {
    if (rootSuite == null) {
      return 0;
    } else {
      int i = 0;
      TestSuite parent = test.getParentTestSuite();
      while (parent != null) {
        i++;
        if (parent == rootSuite) {
          break;
        }
        parent = parent.getParentTestSuite();
      }
      return i;
    }
  }

  /**
   * Two spaces per depth level; for example, depth 3 gives six spaces.
   */
  protected String indent(Test test) {
    StringBuffer buf = new StringBuffer();
    int depth = depth(test);
    for (int i = 0; i < depth; i++) {
      buf.append("  ");
    }
    return buf.toString();
  }

  /**
   * A result is printed unless failures-only reporting is on and the result is not FAILURE. It is
   * followed, at medium level, by any test variables used, indented one space further.
   */
  public void addResult(ToolTest test, TestResult result, TestBatchContext testBatchContext) throws InterruptedException {
    if (!TestSuite.getReportFailuresOnly() || result == TestResult.FAILURE) {
      String indent = indent(test);
      showMessage(indent + test.getDisplayName() + " - " + result);
      if (testBatchContext != null) {
        String additionalInfo = testBatchContext.getTestVariablesUsed(indent + " ");
        if (StringUtil.hasContent(additionalInfo)) {
          showMessage(additionalInfo, "medium");
        }
      }
    }
  }

  /**
   * Extra results are printed two spaces deeper than their test's line and follow the same
   * failures-only filter.
   */
  public void addExtraResult(ToolTest test, TestResult result, String msg) throws InterruptedException {
    if (!TestSuite.getReportFailuresOnly() || result == TestResult.FAILURE) {
      showMessage(indent(test) + "  " + msg + " - " + result);
    }
  }

  public void showMessage(String msg) throws InterruptedException {
    showMessage(msg, "high");
  }

  /**
   * Thread.interrupted() reads and clears the interrupt flag. A pending interrupt therefore
   * becomes an InterruptedException at the next message, which cancels the run. Any Error raised
   * while showing the message is also turned into InterruptedException, so it unwinds through the
   * same cancellation path. With no watcher the message is dropped, but the interrupt is still
   * checked.
   */
  public void showMessage(String msg, String level) throws InterruptedException {
    try {
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }
      if (watcher != null) {
        watcher.showMessage(msg, level);
      }
    }
    catch (InterruptedException e) {
      throw e;
    }
    catch (Error e) {
      throw new InterruptedException();
    }
  }

  /**
   * equivalent to run(t, thePanel, options, usageLocation, true);
   */
  public static boolean run(Test t, TestTreePanel thePanel, TestExecutorOptions options, TestGroup usageLocation)
          throws DataSourceException, InterruptedException {
    return run(t, thePanel, options, usageLocation, true);
  }

  /**
   * equivalent to run(t, thePanel, options, usageLocation, refreshDataSources, null);
   */
  public static boolean run(Test t, TestTreePanel thePanel, TestExecutorOptions options, TestGroup usageLocation,
          boolean refreshDataSources) throws DataSourceException, InterruptedException {
    return run(t, thePanel, options, usageLocation, refreshDataSources, null);
  }

  /**
   * Returns true whenever it completes normally, whether or not the test passed; a cancellation or
   * a data source failure propagates as an exception instead. When options ask for a regression
   * control, the control is created instead of running the test.
   */
  public static boolean run(Test t, TestTreePanel thePanel, TestExecutorOptions options, TestGroup usageLocation,
          boolean refreshDataSources, Vector<TestExecutionListener> executionListeners) throws DataSourceException, InterruptedException {
    if (executionListeners == null) {
      executionListeners = new Vector<TestExecutionListener>();
    }
    // Builds the top batch context for the test before locking or running, so refreshed data
    // sources are in place for the run.
    if (refreshDataSources) {
      TopBatchContext.create(t, null);
    }
    int flags = 5;
    TestExecutor executor = null;
    boolean canceled = true;
    boolean locked = false;
    try {
      String name = t.getDisplayName();
      WebtoolLockWatcher watcher = null;
      // With no application present there is no watcher and no lock, so messages are dropped.
      if (App.getApp() != null) {
        watcher = (WebtoolLockWatcher) App.getApp().getLockWatcher(name);
        // The lock is taken only when the app is unlocked, and locked records ownership so the
        // finally block never releases a lock held by someone else.
        if (!App.isAppLocked()) {
          App.getApp().lock(new Lock(name, watcher));
          locked = true;
        }
      }
      executor = new TestExecutor(t, thePanel, watcher, options, executionListeners);

      boolean success;
      // options may be null here, which skips the regression branch; a non-null options object
      // must carry non-null regression options.
      if (options != null && options.getRegressionOptions().getCreateRegression()) {
        success = t.createRegressionControl(executor, options.getRegressionOptions(), flags);
        if (t instanceof ToolTest) {
          executor.testsRan++;
          if (success) {
            executor.showMessage(STR_SUCCESSFULLY_UPDATED_CONTROL);
          } else {
            executor.testsFailed++;
            executor.showMessage(STR_FAILED_UPDATE_CONTROL);
          }
        }
      } else if (t.isEnabled() && t.isReady()) {
        success = t.run(usageLocation, executor, flags);
        // testSummary must have been set through setTestSummary during the run by the time this
        // line is reached.
        executor.testSummary.tallyResults();
        if (t instanceof ToolTest) {
          executor.testsRan++;
          if (success) {
            executor.showMessage(STR_TEST_SUCCEEDED);
          } else {
            executor.testsFailed++;
            executor.showMessage(STR_TEST_FAILED);
          }
        }
      }
      canceled = false;
    } finally {
      // This cleanup runs after success, cancellation or a thrown exception alike. Clearing the
      // interrupt flag keeps a cancellation from leaking into later work on this thread.
      ConnectionPoolCompositeManager.purgeConnectionPool();
      Thread.interrupted();
      if (locked) {
        App.getApp().unlock();
      }

      Pinger.interruptPinger();
      // Without this stop, the repeating timer would keep advancing the progress bar after the run
      // ends.
      if (executor != null && executor.progressTimer != null) {
        executor.progressTimer.stop();
      }
      if (executor != null && executor.testSummary != null) {
        executor.testSummary.endExecution();
      }
    }
    return !canceled;
  }

  /**
   * Creates regression controls for the first length nodes, which must not exceed the array. Each
   * node's user object must be a Test, and an application must be present. A new executor is built
   * per node. The lock is taken for the first node and, since the app then stays locked, is reused
   * for the rest. Returns false on cancellation and true otherwise; an IOException propagates.
   */
  public static boolean createRegressionTests(TestTreeNode[] _nodes, TestTreePanel thePanel, int length, RegressionOptions regOptions) throws IOException {
    int flags = 5;
    TestExecutor executor = null;
    boolean canceled = true;
    boolean locked = false;
    try {
      for (int i = 0; i < length; i++) {
        TestTreeNode node = _nodes[i];
        Object obj = node.getUserObject();
        Test t = (Test) obj;
        String name = t.getDisplayName();
        WebtoolLockWatcher watcher = (WebtoolLockWatcher) App.getApp().getLockWatcher(name);
        if (!App.isAppLocked()) {
          App.getApp().lock(new Lock(name, watcher));
          locked = true;
        }
        // Stops the previous node's tick timer before a new executor replaces it, since only the
        // last executor's timer is stopped in the finally block.
        if (executor != null && executor.progressTimer != null) {
          executor.progressTimer.stop();
        }
        executor = new TestExecutor(t, thePanel, watcher, null, null);
        boolean success;
        success = t.createRegressionControl(executor, regOptions, flags);
        if (t instanceof ToolTest) {
          executor.testsRan++;
          if (success) {
            executor.showMessage(STR_SUCCESSFULLY_UPDATED_CONTROL);
          } else {
            executor.testsFailed++;
            executor.showMessage(STR_FAILED_UPDATE_CONTROL);
          }
        }
      }
    } catch (InterruptedException ex) {
      // The finally block still runs after this return, releasing the lock and stopping the timer.
      canceled = true;
      return !canceled;
    } finally {
      Thread.interrupted();
      if (locked) {
        App.getApp().unlock();
      }
      Pinger.interruptPinger();
      if (executor != null && executor.progressTimer != null) {
        executor.progressTimer.stop();
      }
    }
    canceled = false;
    return !canceled;
  }

  TestNameOptions getTestNameOptions() {
    return testNameOptions;
  }

  DataSourceRowOptions getDataSourceRowOptions() {
    return dataSourceRowOptions;
  }

  ReportWriterSummary getReportWriterSummary() {
    return reportWriterSummary;
  }

  BrowserOptions getBrowserOptions() {
    return browserOptions;
  }

  SecurityOptions getSecurityOptions() {
    return securityOptions;
  }

  boolean getCreatingRegressionControl() {
    boolean ret = false;
    Boolean bool = _creatingRegressionControl.get();
    if (bool != null) {
      ret = bool.booleanValue();
    }
    return ret;
  }

  void setCreatingRegressionControl(boolean creatingRegressionControl) {
    _creatingRegressionControl.set(creatingRegressionControl ? Boolean.TRUE : Boolean.FALSE);
  }

  public Test getStartingTest() {
    return startingTest;
  }

  /**
   * Writes the report, then sends results to test management using the CLI's options. When the CLI
   * supplies none, it builds its own options, but only if the SOA registry preference for sending
   * results is on.
   */
  public static void report(TestSuite suite, CliOptions cliOptions, ReportWriterSummary reportSummary, IParasoftProgressMonitor monitor) {
    ReportWriter.writeReport(cliOptions, suite, reportSummary);
    TestManagementOptions testManagementOptions = cliOptions.getTestManagementOptions();
    if (testManagementOptions != null) {
      testManagementOptions.report(suite.getErrorOutputName(), monitor);
    } else {
      SOARegistryPreferenceProvider prefs = AppPreferenceProvider.getSOARegistryPreferenceProvider();
      if (prefs.getSendResultsToCentraSite()) {
        testManagementOptions = new TestManagementOptions(4);
        testManagementOptions.report(suite.getErrorOutputName(), monitor);
      }
    }
  }

  public void setTestSummary(TestSummary testSummary) {
    this.testSummary = testSummary;
  }

  /**
   * Never returns null; an empty list is created and kept on first use.
   */
  public Vector<TestExecutionListener> getExecutionListener() {
    if (testExecutionListeners == null) {
      testExecutionListeners = new Vector<TestExecutionListener>();
    }
    return testExecutionListeners;
  }

  public AbstractRegressionControlCreator getRegressionControlCreator() {
    return regressionControlCreator;
  }

  public void setRegressionControlCreator(AbstractRegressionControlCreator regressionControlCreator) {
    this.regressionControlCreator = regressionControlCreator;
  }

  public boolean isRecording() {
    return isRecording;
  }

  /**
   * False when no security options were supplied.
   */
  public boolean isPenTesting() {
    boolean ret = false;
    if (securityOptions != null) {
      ret = securityOptions.getPerformAttacks();
    }
    return ret;
  }

  public boolean getCaptureAllTraffic() {
    return captureAllTraffic;
  }

  public DataCollectionGovernor getCollectionGovernor() {
    return collectionGovernor;
  }
}
