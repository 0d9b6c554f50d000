package webtool.test.logic;

import webtool.test.TestBatchContext;
import webtool.test.TestSummary;

/**
 * Decides, for one run of a test suite, whether its tests are run (again).
 */
public interface FlowConditionContext
{
    /**
     * Answers whether the tests of the suite are to run once more.
     */
    boolean keepRunning(TestBatchContext tbc, TestSummary summary);

    /**
     * Records that the tests of the suite ran once.
     */
    void ran(TestBatchContext tbc, TestSummary summary);

    /**
     * Starts over, as for a new run of the suite.
     */
    void reset(TestBatchContext tbc, TestSummary summary);
}
