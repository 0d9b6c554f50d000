package webtool.test;

import com.ellelia.simulator.AgentRunnerSemaphore;
import com.ellelia.simulator.AgentRunnerThread;
import com.ellelia.simulator.RealTimeAgent;
import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.tool.BatchContext;

import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorView;
import webtool.report.loadtest.TestReport;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Per-test bookkeeping for load tests: moves errors out of the error view while tests run,
 * restores them in finish, and records test timing.
 */
class ToolTestLoadTestHelper {
    private long startTime;

    private AgentRunnerSemaphore ltSemaphore;

    private java.util.Vector<ErrorContext> errorContexts = new java.util.Vector<ErrorContext>();

    /**
     * Prepare to run a test.
     */
    void prepare(TestReport report) {
        // A null report is ignored; existing stats are reset rather than replaced, so other
        // holders of that LongStats object keep seeing it.
        if (report != null) {
            if (report.getExecTime() != null) {
                report.getExecTime().resetCount();
            } else {
                report.setExecTime(new LongStats());
            }
        }
    }

    /**
     * When a test is about to run, call this method. It saves off data so that when
     * it is ended, proper modification of previous data can be made.
     * 
     * @param report the LoadTestReport that may get modified.
     * @param bc the BatchContext to use.
     */
    void beginLoadTestReport(ToolTest test, TestReport report, BatchContext bc) {
        if (bc instanceof ErrorOutputBatchContext) {
            ErrorOutput eo = ((ErrorOutputBatchContext) bc).getOutput();

            if (eo instanceof ErrorView) {
                ErrorView ev = (ErrorView) eo;

                java.util.Iterator<ErrorContext> it = ev.getErrors();

                // Errors are collected into a separate list before removal so the view is not
                // changed while its iterator is being walked.
                java.util.Vector<ErrorContext> removed = new java.util.Vector<ErrorContext>();

                while (it.hasNext()) {
                    ErrorContext ec = it.next();
                    // errorContexts grows across every beginLoadTestReport call; finish reports
                    // the whole accumulated list back to the view.
                    errorContexts.add(ec);
                    removed.add(ec);
                }

                it = removed.iterator();

                while (it.hasNext()) {
                    ErrorContext ec = it.next();
                    ev.remove(ec);
                }
            }
        }

        // The semaphore is only picked up on an agent runner thread; otherwise it keeps its
        // earlier value, which starts as null.
        if (java.lang.Thread.currentThread() instanceof AgentRunnerThread) {
            ltSemaphore = ((AgentRunnerThread) java.lang.Thread.currentThread()).getSemaphore();
        }

        // The start time is taken last so error clearing and semaphore lookup are not counted in
        // the reported test time.
        bc.clearErrors();
        startTime = System.currentTimeMillis();
    }

    /**
     * Call this method when a test has completed running.
     * 
     * @param report the LoadTestReport to modify.
     * @param test the ToolTest that was just executed.
     * @param success true if the test was successful, false if it failed.
     * @param bc the BatchContext to get data from.
     */
    void endLoadTestReport(TestReport report, ToolTest test, boolean success, BatchContext bc) {
        if (report != null) {

            report.reportTestTime(startTime, true);
        }

        if (ltSemaphore != null) {
            RealTimeAgent agent = ltSemaphore.getCurrentAgent();
            agent.setLastInvocationTime(System.currentTimeMillis());
        }
    }

    /**
     * When a group of tests is finished, this method is called to report the errors
     * that were saved off when the tests began back to the error view.
     * 
     * @param report the LoadTestReport of the tests.
     * @param bc the BatchContext to get data from.
     */
    void finish(TestReport report, BatchContext bc) {
        // Saved errors are only restored when the output is an ErrorView, matching where
        // beginLoadTestReport took them from.
        if (errorContexts.size() > 0 && bc instanceof ErrorOutputBatchContext) {
            ErrorOutput eo = ((ErrorOutputBatchContext) bc).getOutput();

            if (eo instanceof ErrorView) {
                ErrorView ev = (ErrorView) eo;

                java.util.Iterator<ErrorContext> it = errorContexts.iterator();

                while (it.hasNext()) {
                    ErrorContext ec = it.next();
                    ev.report(ec);
                }
            }
        }
    }
}
