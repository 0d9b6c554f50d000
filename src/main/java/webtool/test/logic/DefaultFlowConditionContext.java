package webtool.test.logic;

import webtool.test.TestBatchContext;
import webtool.test.TestSummary;

/**
 * Runs the tests of a suite once, or, with a variable condition, again while the test logic
 * variable holds the given value, up to the maximum number of iterations.
 */
public class DefaultFlowConditionContext implements FlowConditionContext
{
    private String variableName;
    private String value;
    private int maxIterations;
    private int iterations = 0;

    public DefaultFlowConditionContext()
    {
        this(null, null, 1);
    }

    public DefaultFlowConditionContext(String variableName, String value, int maxIterations)
    {
        this.variableName = variableName;
        this.value = value;
        this.maxIterations = maxIterations;
    }

    public boolean keepRunning(TestBatchContext tbc, TestSummary summary)
    {
        if (iterations == 0)
            return true;
        if (variableName == null || iterations >= maxIterations)
            return false;
        TestLogicVariable var = tbc.getVariable(variableName);
        String current = var != null ? var.getValue(tbc) : null;
        return value == null ? current == null : value.equals(current);
    }

    public void ran(TestBatchContext tbc, TestSummary summary)
    {
        iterations++;
    }

    public void reset(TestBatchContext tbc, TestSummary summary)
    {
        iterations = 0;
    }
}
