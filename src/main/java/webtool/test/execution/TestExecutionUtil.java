package webtool.test.execution;

import com.ellelia.tool.Tool;

import java.util.Vector;

import webtool.diff.RegressionOptions;
import webtool.errview.MiscError;
import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.TestConstants;
import webtool.test.TestExecutionListener;
import webtool.test.TestExecutor;
import webtool.test.TestResult;
import webtool.test.TestSuite;
import webtool.test.TestSummary;
import webtool.test.ToolTest;
import webtool.test.ToolTestSummary;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Steps shared by the runs of test suites: entering a suite, skipped results, concurrent tests and
 * event monitors.
 */
public class TestExecutionUtil
{
    private static final String NL_EVENT_MONITOR = "EventMonitor";
    private static final String NL_NOT_READY = "test.was.not.ready.and.did.not.run";

    private TestExecutionUtil()
    {
    }

    public static void enterTestSuite(TestSuite suite, TestExecutor executor) throws InterruptedException
    {
        if (executor != null)
            executor.enterTestSuite(suite);
    }

    /**
     * Flags for the tests run inside a suite: they create their outputs but show none of them.
     */
    public static int updateFlags(int flags)
    {
        return flags & ~Tool.SHOW_OUTPUT;
    }

    /**
     * Answers whether the suite around the test steps through the data source rows, so the test
     * runs once for the current row in the suite's context.
     */
    public static boolean checkIterationOption(Test test)
    {
        TestSuite parent = test.getParentTestSuite();
        return parent != null && parent.isDataSourceIterator();
    }

    /**
     * Records a test that was not run: in its summary, for the executor, in the errors of the run
     * and for the tests that depend on it.
     */
    public static void addSkippedResult(TestExecutor executor, ToolTest test, TestBatchContext tbc,
                                        TestSummary summary) throws InterruptedException
    {
        Vector<TestExecutionListener> listeners =
            executor != null ? executor.getExecutionListener() : new Vector<TestExecutionListener>();
        TestSummary testSummary = test.createTestSummary(tbc, summary, listeners);
        ErrorOutputBatchContext bc = new ErrorOutputBatchContext(false, test, null, tbc, null, test.getTool());
        bc.setOutput(tbc.getOutput());
        bc.report(new MiscError(null, 0, TestConstants.get(NL_NOT_READY), null, null));
        if (testSummary instanceof ToolTestSummary)
        {
            ((ToolTestSummary)testSummary).addErrorSummary(bc);
            ((ToolTestSummary)testSummary).addResult(TestResult.SKIPPED);
        }
        if (executor != null)
            executor.addResult(test, TestResult.SKIPPED, tbc);
        tbc.logTestSkippedResult(test);
    }

    public static boolean isEventMonitor(Test test)
    {
        if (!(test instanceof ToolTest))
            return false;
        Tool tool = ((ToolTest)test).getTool();
        return tool != null && tool.getClass().getName().endsWith(NL_EVENT_MONITOR);
    }

    /**
     * Creates the thread that creates the regression control of one test; a failure is counted in
     * failureCount, an interrupt kept in interrupted.
     */
    public static Thread getCreateRegressionControlThread(final TestExecutor executor,
        final RegressionOptions regOptions, final int flags, final TestBatchContext tbc,
        final TestSummary summary, final Test test, final int[] failureCount,
        final InterruptedException[] interrupted)
    {
        return new Thread(test.getName())
        {
            public void run()
            {
                try
                {
                    if (!test.createRegressionControl(executor, regOptions, updateFlags(flags), tbc, summary))
                    {
                        synchronized (failureCount)
                        {
                            failureCount[0]++;
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    interrupted[0] = e;
                }
            }
        };
    }

    /**
     * Starts the threads given (null slots are skipped) and waits for all of them; an interrupt of
     * one of them, or of the waiting thread, stops the others and is thrown.
     */
    public static void runConcurrentThreads(Thread[] threads, InterruptedException[] interrupted)
        throws InterruptedException
    {
        for (int i = 0; i < threads.length; i++)
        {
            if (threads[i] != null)
                threads[i].start();
        }
        try
        {
            for (int i = 0; i < threads.length; i++)
            {
                if (threads[i] != null)
                    threads[i].join();
            }
        }
        catch (InterruptedException e)
        {
            for (int i = 0; i < threads.length; i++)
            {
                if (threads[i] != null)
                    threads[i].interrupt();
            }
            throw e;
        }
        if (interrupted[0] != null)
            throw interrupted[0];
    }

    /**
     * Starts the regression control of an event monitor in a thread of its own, so that it watches
     * while the other tests of the row run.
     */
    public static Thread startEventMonitorRegressionControl(ToolTest test, TestBatchContext tbc,
        TestExecutor executor, RegressionOptions regOptions, int flags, TestSummary summary, int failed)
    {
        Thread thread = getCreateRegressionControlThread(executor, regOptions, flags, tbc, summary, test,
                                                         new int[1], new InterruptedException[1]);
        thread.start();
        return thread;
    }

    /**
     * Tells the event monitor and the listeners of the summary that the tests of the row are done.
     */
    public static void testExecutionDone(TestBatchContext tbc, TestSuite suite, TestSummary summary, Test eventMonitor)
    {
        Tool tool = eventMonitor instanceof ToolTest ? ((ToolTest)eventMonitor).getTool() : null;
        if (tool instanceof TestExecutionListener)
            ((TestExecutionListener)tool).testExecutionDone(summary);
        if (summary != null)
            summary.endExecution();
    }
}
