/*
 * Runs one test suite as an ExecutionLoop. setup builds the suite's batch context and, for the top
 * suite only, runs the set-up tests of it and of its ready child suites. Each loop call covers one
 * data source row, re-run while the flow condition asks, and tearDown runs the top suite's
 * tear-down tests. The outcome of fixtures and of each test is folded into the shared
 * ExecutionData.
 */
package webtool.test.execution;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.MultiPosition;

import java.util.Iterator;
import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.TestExecutionListener;
import webtool.test.TestSuite;
import webtool.test.TestSummary;
import webtool.test.ToolTest;

/**
 * The loop that runs a test suite: its set-up tests first, then its tests once for each data
 * source row (again while its flow logic asks for it), its tear-down tests last.
 */
public class TestSuiteLoop implements ExecutionLoop
{
    private TestSuite suite;
    private ExecutionData data;
    private TestBatchContext tbc;
    private TestBatchContext setUpTearDownContext;
    private MultiPosition position;
    private boolean isSetup = false;
    private boolean finished = false;

    private TestSuiteLoop(TestSuite suite, ExecutionData data)
    {
        this.suite = suite;
        this.data = data;
    }

    public static ExecutionLoop createTestSuiteLoop(TestSuite suite, ExecutionData data)
    {
        return new TestSuiteLoop(suite, data);
    }

    private boolean isTop()
    {
        return suite == suite.getTopTestSuite();
    }

    public void setup() throws InterruptedException
    {
        TestBatchContext parent = data.getContext();
        tbc = TestBatchContext.createFromWithoutRefresh(parent, suite, suite.isDataSourceIterator());
        TestExecutionUtil.enterTestSuite(suite, data.getExecutor());
        boolean passed = true;
        if (isTop())
        {
            // Only the top suite runs fixtures, and runFixtures recurses into ready child suites,
            // so nested suites' set-up tests run once here rather than when each nested suite is
            // entered.
            setUpTearDownContext = suite.createSetUpTearDownContext(parent);
            passed = runFixtures(suite, true);
        }
        if (suite.isDataSourceIterator())
        {
            position = tbc.getMultiPosition();
            position.reset();
        }
        // A failed set-up leaves isSetup false, so a CompositeExecutionLoop around this skips
        // every pass and goes straight to tearDown.
        isSetup = passed;
        data.updateSuccess(passed);
    }

    public boolean isSetup()
    {
        return isSetup;
    }

    /**
     * Runs the tests for the current row, as often as the flow logic of the suite asks, then moves
     * to the next row.
     */
    public void loop() throws InterruptedException
    {
        try
        {
            TestSummary summary = data.getSummary();
            // Reset on each call so the flow condition starts over for this row.
            tbc.resetFlowConditionContext(summary);
            while (tbc.keepRunning(summary))
            {
                data.updateSuccess(runTests());
                tbc.ran(summary);
            }
            // The loop finishes once advance answers false; a suite that does not iterate a data
            // source has no position and so finishes after a single call.
            finished = position == null || !position.advance();
        }
        catch (DataSourceException e)
        {
            // A data source failure ends the suite after storing the exception in the context;
            // tests already run keep their results.
            tbc.setDataSourceException(e);
            finished = true;
        }
    }

    public boolean canLoop()
    {
        return !finished;
    }

    public void tearDown()
    {
        try
        {
            if (isTop())
                data.updateSuccess(runFixtures(suite, false));
        }
        catch (InterruptedException e)
        {
            // tearDown cannot throw, so an interrupt counts as a failure and the thread's
            // interrupt flag is set again for the caller to see.
            data.updateSuccess(false);
            Thread.currentThread().interrupt();
        }
        finally
        {
            // Kept in finally so the listener entry is cleared even when tear-down tests fail or
            // are interrupted.
            tbc.put(TestExecutionListener.NL_KEY, null);
        }
    }

    private boolean runTests() throws InterruptedException
    {
        Vector<Test> tests = suite.getTests();
        if (!suite.getRunConcurrently())
        {
            boolean success = true;
            // The &= operator does not short-circuit, so every test runs even after an earlier one
            // failed.
            for (Iterator<Test> it = tests.iterator(); it.hasNext();)
                success &= runTest(it.next(), tbc);
            return success;
        }
        Thread[] threads = new Thread[tests.size()];
        final boolean[] results = new boolean[threads.length];
        final InterruptedException[] interrupted = new InterruptedException[1];
        for (int i = 0; i < threads.length; i++)
        {
            final Test test = tests.get(i);
            final int slot = i;
            // Starts as true so a thread that ends by interrupt leaves no false here; the
            // interrupt itself is thrown by runConcurrentThreads.
            results[i] = true;
            threads[i] = new Thread(test.getName())
            {
                public void run()
                {
                    try
                    {
                        results[slot] = runTest(test, tbc);
                    }
                    catch (InterruptedException e)
                    {
                        interrupted[0] = e;
                    }
                }
            };
        }
        TestExecutionUtil.runConcurrentThreads(threads, interrupted);
        boolean success = true;
        for (int i = 0; i < results.length; i++)
            success &= results[i];
        return success;
    }

    /**
     * Runs one test when it is ready and its test logic lets it; otherwise it counts as skipped.
     * A test left out by the names a command-line run asked for is not run at all.
     */
    private boolean runTest(Test test, TestBatchContext context) throws InterruptedException
    {
        // Tests filtered out, not ready, or skipped count as passing, so they never fail the
        // suite.
        if (!test.shouldRun(context))
            return true;
        if (!test.isReady())
        {
            if (test instanceof ToolTest)
                TestExecutionUtil.addSkippedResult(data.getExecutor(), (ToolTest)test, context, data.getSummary());
            return true;
        }
        // A fresh ExecutionData rather than a copy, so the test's passes do not reach data
        // directly; the value returned is folded in by the caller.
        ExecutionData testData = new ExecutionData(data.getMode(), data.getInetAddressProvider(),
            TestExecutionUtil.updateFlags(data.getFlags()), context, data.getSummary(), null,
            data.getGroup(), data.getExecutor());
        ExecutionLoop loop = new CompositeExecutionLoop(TestLogicLoopFactory.createTestLoop(test, testData));
        // At least one call is needed, because the first loop call is what runs setup inside
        // CompositeExecutionLoop.
        do
        {
            loop.loop();
        }
        while (loop.canLoop());
        return testData.isSuccess();
    }

    /**
     * Runs the set-up (or tear-down) tests of the suite and of its ready child suites.
     */
    private boolean runFixtures(TestSuite current, boolean setUp) throws InterruptedException
    {
        boolean success = true;
        Iterator<Test> it = setUp ? current.getSetUpTests() : current.getTearDownTests();
        // The suite is entered only when it has fixtures of this kind.
        if (it.hasNext())
            TestExecutionUtil.enterTestSuite(current, data.getExecutor());
        while (it.hasNext())
            success &= runTest(it.next(), setUpTearDownContext);
        for (Iterator<Test> children = current.getTests().iterator(); children.hasNext();)
        {
            Test child = children.next();
            if (child instanceof TestSuite && child.isReady())
                success &= runFixtures((TestSuite)child, setUp);
        }
        return success;
    }
}
