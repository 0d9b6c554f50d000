package webtool.test;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.MultiPosition;

import java.util.Iterator;
import java.util.Vector;

import webtool.diff.RegressionOptions;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;
import webtool.test.execution.TestExecutionUtil;
import webtool.test.execution.TestSuiteLoop;

/**
 * Runs one TestSuite's tests for regression control. Set-up and tear-down tests run only when this
 * suite is the top of its chain, and they cover the ready child suites as well.
 */
public class TestSuiteExecution {
    /**
     * Milliseconds (3 * 1000 = 3 s) to sleep after an EventMonitor completes and before observers
     * are told TEST_COMPLETED.
     */
    public static final int LISTENER_WAIT_TIME = 3 * 1000;

    private TestSuite testSuite; /// the set of tests that will be run

    /**
     * Create a TestSuiteExecution
     *
     * @param ts the test set that will be run
     */
    public TestSuiteExecution(TestSuite ts) {
        testSuite = ts;
    }

    /**
     * Enter this TestSuite with the given executor.
     */
    private void enterTestSuite(TestExecutor executor) throws InterruptedException {
        TestExecutionUtil.enterTestSuite(testSuite, executor);
    }

    /**
     * create regression control for all the tests
     * and check regression
     *
     * @param parentTestBatchContext the test execution context of the owning TestSuite, if any
     * @param testSummary the TestSummary to update with test results
     * @return true if all tests passed, and false otherwise
     */
    public boolean createRegressionControl(TestExecutor executor,
    RegressionOptions regOptions, int flags, final TestBatchContext parentTestBatchContext,
    TestSummary testSummary)
        throws InterruptedException {

        // The third argument marks the context as iterating a data source when this suite does so.
        final TestBatchContext tbc = TestBatchContext.createFromWithoutRefresh(parentTestBatchContext, testSuite, testSuite.isDataSourceIterator());

        enterTestSuite(executor);

        // failures
        int failed = 0;

        // Stays null unless this is the top suite; tear-down creates it if set-up left none.
        TestBatchContext setUpTearDownContext = null;

        // if we're at the top of the chain, compute the set up options
        if (testSuite == testSuite.getTopTestSuite()) {

            // create the setup/teardown context
            setUpTearDownContext = testSuite.createSetUpTearDownContext(parentTestBatchContext);

            // run the setup tests
            failed += createSetUpRegressionControl(executor, regOptions, TestExecutionUtil.updateFlags(flags), failed, testSuite, setUpTearDownContext, testSummary);
        }

        // The main tests run only when set-up reported no failures. Tear-down below runs either
        // way.
        if (failed == 0) {
            // Null means the do-while body runs exactly once. Otherwise it runs once per data
            // source row.
            MultiPosition position = null;
            if (regOptions.isMultiple()
            && testSuite.isDataSourceIterator()) {
                position = tbc.getMultiPosition();
                // Start from the first row each time, so a reused context does not resume mid-way.
                position.reset();
            }

            try {

                // Declared outside the row loop, so an EventMonitor found in one row stays set for
                // later rows. It is only ever assigned in the sequential branch.
                Test eventMonitor = null;

                do {

                    if (testSuite.getRunConcurrently() == true) {

                        // run each ready test in its own thread
                        Vector tests = testSuite.getTests();
                        // One slot per test. Slots for tests that are not ready stay null.
                        Thread[] threads = new Thread[tests.size()];
                        // One-element arrays let the worker threads write back a failure count and
                        // an interrupt through final locals.
                        final int[] failureCount = new int[1];
                        final InterruptedException[] interruptedException = new InterruptedException[1];

                        for (int i = 0; i < threads.length; i++) {
                            Test test = (Test)tests.get(i);
                            if (test.isReady() == true) {
                                threads[i] = TestExecutionUtil.getCreateRegressionControlThread(executor, regOptions, flags, tbc, testSummary, test, failureCount, interruptedException);
                            }
                            else {
                                // count the test as skipped
                                if (test instanceof ToolTest) {
                                    TestExecutionUtil.addSkippedResult(executor, (ToolTest)test, tbc, testSummary);
                                }
                            }
                        }

                        // run the threads
                        TestExecutionUtil.runConcurrentThreads(threads, interruptedException);

                        // log the failures
                        failed += failureCount[0];
                    }
                    else{

                        // check all the tests
                        for (Iterator it = testSuite.getTests().iterator(); it.hasNext();) {
                            Test test = (Test)it.next();

                            // create regression control
                            if (test.shouldCreateRegressionControl() == true) {

                                // The EventMonitor is only started here. It is completed after
                                // every other test in the row, so it spans their execution.
                                if (TestExecutionUtil.isEventMonitor(test) == true) {
                                    eventMonitor = test;
                                    TestExecutionUtil.startEventMonitorRegressionControl((ToolTest)test, tbc, executor, regOptions, flags, testSummary, failed);
                                    continue; // the EventMonitor is completed after the loop
                                }

                                boolean b = test.createRegressionControl(executor, regOptions, TestExecutionUtil.updateFlags(flags), tbc, testSummary);
                                if (b == false) {
                                    failed++;
                                }
                            }

                            // run test
                            else {
                                if (test.isReady() == true) {
                                    // A test that is not set to create regression control is
                                    // simply run. A false result counts as one failure.
                                    boolean b = test.run(null, executor, TestExecutionUtil.updateFlags(flags), null, tbc, testSummary);
                                    if (b == false) {
                                        failed++;
                                    }
                                }
                                else {
                                    if (test instanceof ToolTest) {
                                        TestExecutionUtil.addSkippedResult(executor, (ToolTest)test, tbc, testSummary);
                                    }
                                }
                            }
                        }
                    }

                    // complete the EventMonitor, if any
                    if (eventMonitor != null) {
                        // The wait lets listeners finish before observers get TEST_COMPLETED.
                        TestExecutionUtil.testExecutionDone(tbc, testSuite, testSummary, eventMonitor);

                        // wait for the listeners
                        Thread.sleep(LISTENER_WAIT_TIME);

                        testSuite.notifyObservers(eventMonitor, TestSuiteObserver.TEST_COMPLETED, tbc);
                    }

                } while (position != null && position.advance());

            }
            catch (DataSourceException dse) {
                // A data source error ends the remaining rows. It is stored on the context rather
                // than thrown and is not counted as a failure, so tear-down still runs.
                tbc.setDataSourceException(dse);
            }

        }

        // if we're at the top of the chain, compute the tear down options
        if (testSuite == testSuite.getTopTestSuite()) {

            // Fallback for when set-up did not produce a context.
            if (setUpTearDownContext == null) {
                setUpTearDownContext = testSuite.createSetUpTearDownContext(parentTestBatchContext);
            }

            // run the tear down tests
            failed += createTearDownRegressionControl(executor, regOptions, TestExecutionUtil.updateFlags(flags), failed, testSuite, setUpTearDownContext, testSummary);
        }

        // Clears the listener entry from the context once this run is done.
        tbc.put("TEST_EXECUTION_LISTENER", null);

        // True only when no failure was counted. A stored DataSourceException alone does not make
        // this false.
        if (failed == 0) {
            return (true);
        }
        return (false);
    }

    /**
     * create regression control for all the setup tests in a TestSuite
     * and its ready child TestSuites
     *
     * @param failed the number of failures so far
     * @param suite the TestSuite to create for
     *
     * @return the number of failures including the given count
     */
    private int createSetUpRegressionControl(TestExecutor executor,
    RegressionOptions regOptions, int flags, int failed,
    TestSuite suite, TestBatchContext bc, TestSummary testSummary) throws InterruptedException {
        // Covers only this suite's own set-up tests. Child suites are handled below.
        Iterator it = suite.getSetUpTests();

        if (it.hasNext() == true) {
            TestExecutionUtil.enterTestSuite(suite, executor);
        }

        while (it.hasNext()) {
            Test test = (Test)it.next();

            // create regression control
            if (test.shouldCreateRegressionControl() == true) {
                boolean b = test.createRegressionControl(executor, regOptions, TestExecutionUtil.updateFlags(flags), bc, testSummary);
                if (b == false) {
                    failed++;
                }
            }

            else {
                // Unlike the main run, set-up tests that do not create regression control are
                // recorded as skipped, not run.
                if (test instanceof ToolTest) {
                    TestExecutionUtil.addSkippedResult(executor, (ToolTest)test, bc, testSummary);
                }
            }
        }

        // create regression control for child TestSuites
        it = suite.getTests().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Only child TestSuites that are ready are searched. Plain tests in getTests() are
            // ignored here.
            if ((next instanceof TestSuite) == true) {
                TestSuite subSuite = (TestSuite)next;
                if (subSuite.isReady() == true) {
                    failed += createSetUpRegressionControl(executor, regOptions, flags, failed, subSuite, bc, testSummary);
                }
            }
        }

        return (failed);
    }

    /**
     * create regression control for all the tear down tests in a TestSuite
     * and its ready child TestSuites
     *
     * @param failed the number of failures so far
     * @param suite the TestSuite to create for
     *
     * @return the number of failures including the given count
     */
    private int createTearDownRegressionControl(TestExecutor executor,
    RegressionOptions regOptions, int flags, int failed, TestSuite suite,
    TestBatchContext bc, TestSummary testSummary) throws InterruptedException {
        // Covers only this suite's own tear-down tests. Child suites are handled below.
        Iterator it = suite.getTearDownTests();

        if (it.hasNext() == true) {
            TestExecutionUtil.enterTestSuite(suite, executor);
        }

        while (it.hasNext()) {
            Test test = (Test)it.next();

            // create regression control
            if (test.shouldCreateRegressionControl() == true) {

                boolean b = test.createRegressionControl(executor, regOptions, TestExecutionUtil.updateFlags(flags), bc, testSummary);
                if (b == false) {
                    failed++;
                }
            }

            else {
                // Tear-down tests that do not create regression control are recorded as skipped,
                // not run.
                if (test instanceof ToolTest) {
                    TestExecutionUtil.addSkippedResult(executor, (ToolTest)test, bc, testSummary);
                }
            }
        }

        // create regression control for child TestSuites
        it = suite.getTests().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Only child TestSuites that are ready are searched.
            if ((next instanceof TestSuite) == true) {
                TestSuite subSuite = (TestSuite)next;
                if (subSuite.isReady() == true) {
                    failed += createTearDownRegressionControl(executor, regOptions, flags, failed, subSuite, bc, testSummary);
                }
            }
        }

        return (failed);
    }

    /**
     * Create the ExecutionLoop for this TestSuiteExecution.
     */
    public ExecutionLoop createExecutionLoop(ExecutionData data) {
        return (TestSuiteLoop.createTestSuiteLoop(testSuite, data));
    }
}
