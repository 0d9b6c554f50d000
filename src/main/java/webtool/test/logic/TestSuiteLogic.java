/*
 * Holds a suite's flow setting: a flow type code, an iteration cap, and a variable name and value
 * pair used by the variable-driven type. getFlowConditionContext turns the setting into a fresh
 * condition object on every call, and usesVariable tells whether a given variable is the one
 * steering the loop. writeOn and readFrom store the fields in a versioned record, in one fixed
 * order.
 */
package webtool.test.logic;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.test.TestSuite;

/**
 * The flow logic of a test suite: run its tests once, while they pass, while they fail, or while
 * a test logic variable holds a value, up to a maximum number of iterations.
 */
public class TestSuiteLogic
{
    private static final int VERSION = 1;

    /**
     * The codes are written to files as ints by writeOn, so their values must stay as they are.
     */
    public static final int RUN_ONCE = 0;
    public static final int WHILE_PASS = 1;
    public static final int WHILE_FAIL = 2;
    public static final int WHILE_VARIABLE = 3;

    private TestSuite suite;
    /**
     * A new logic runs the tests once, with a cap of one iteration.
     */
    private int flowType = RUN_ONCE;
    private int maxIterations = 1;
    private String variableName;
    private String value;

    public TestSuiteLogic(TestSuite suite)
    {
        this.suite = suite;
    }

    public int getFlowType()
    {
        return flowType;
    }

    public void setFlowType(int flowType)
    {
        this.flowType = flowType;
    }

    public int getMaxIterations()
    {
        return maxIterations;
    }

    public void setMaxIterations(int maxIterations)
    {
        this.maxIterations = maxIterations;
    }

    public String getVariableName()
    {
        return variableName;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * The pair is kept and saved whatever the flow type, but it only takes effect when the type is
     * WHILE_VARIABLE.
     */
    public void setVariableCondition(String variableName, String value)
    {
        this.variableName = variableName;
        this.value = value;
    }

    /**
     * Creates the condition that steers one run of the suite.
     */
    public FlowConditionContext getFlowConditionContext()
    {
        // Each call builds a new condition, so the counts and held events of one run do not reach
        // the next; any code other than 1, 2 or 3, RUN_ONCE among them, gets the default
        // no-argument condition.
        switch (flowType)
        {
            case WHILE_PASS:
                return new WhilePassFailConditionContext(true, maxIterations);
            case WHILE_FAIL:
                return new WhilePassFailConditionContext(false, maxIterations);
            case WHILE_VARIABLE:
                return new DefaultFlowConditionContext(variableName, value, maxIterations);
            default:
                return new DefaultFlowConditionContext();
        }
    }

    public boolean usesVariable(TestLogicVariable var)
    {
        // A null variable gives false, and names must match exactly.
        return flowType == WHILE_VARIABLE && var != null && var.getName().equals(variableName);
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        // The fields are written in the same order readFrom reads them back; changing one side
        // means changing the other.
        out.writeByteVersion(VERSION);
        out.writeInt(flowType, "flowType");
        out.writeInt(maxIterations, "maxIterations");
        FileUtil.writeUTF(out, variableName, "variableName");
        FileUtil.writeUTF(out, value, "value");
    }

    public static TestSuiteLogic readFrom(SerializationInput in, TestSuite suite) throws IOException
    {
        int version = in.readByteVersion();
        // Only version 1 is accepted; a version of 0 or above VERSION throws UnsupportedVersion
        // before any field is read.
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        TestSuiteLogic logic = new TestSuiteLogic(suite);
        // Fields are set directly without checks, so an unknown flow type read here falls back to
        // running once in getFlowConditionContext.
        logic.flowType = in.readInt("flowType");
        logic.maxIterations = in.readInt("maxIterations");
        logic.variableName = FileUtil.readUTF(in, "variableName");
        logic.value = FileUtil.readUTF(in, "value");
        return logic;
    }
}
