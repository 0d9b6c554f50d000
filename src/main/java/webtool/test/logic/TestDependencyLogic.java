/*
 * Stores a test's dependency as an index into the list it shares with its siblings (the suite's
 * set-up, tear-down or main tests), plus the result that test must have. getSiblings finds that
 * list again on each call, starting from the owning TestLogic's test, so the index is always
 * resolved against the list that currently holds the test. pass lets the test run when there is no
 * dependency or when the context holds the required result. Only the index and result code are
 * serialized, so the index must be shifted when tests are inserted or removed.
 */
package webtool.test.logic;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestResult;
import webtool.test.TestSuite;

/**
 * Makes a test run only when another test of its suite ended with a given result; the other test
 * is kept as its index in the same list of the suite.
 */
public class TestDependencyLogic
{
    private static final int VERSION = 1;

    /**
     * The result codes are boxed once and compared with equals, so any Integer with the same value
     * matches.
     */
    public static final Integer SUCCESS = new Integer(TestResult.SUCCESS_INT);
    public static final Integer FAILURE = new Integer(TestResult.FAILURE_INT);
    public static final Integer SKIPPED = new Integer(TestResult.SKIPPED_INT);

    /**
     * Text for each result code; the dependency panel also maps a chosen condition back to its
     * code by comparing against these.
     */
    private static final String NL_SUCCESS = "success";
    private static final String NL_FAILURE = "failure";
    private static final String NL_SKIPPED = "skipped";

    private TestLogic logic;
    /**
     * -1 means no dependency; getDependency also treats any index outside the current sibling list
     * as none.
     */
    private int dependencyIndex = -1;
    private Integer dependencyType = SUCCESS;

    public TestDependencyLogic(TestLogic logic)
    {
        this.logic = logic;
    }

    /**
     * Answers the test this one depends on, or null.
     */
    public Test getDependency()
    {
        Vector<Test> tests = getSiblings();
        if (tests == null || dependencyIndex < 0 || dependencyIndex >= tests.size())
            return null;
        return tests.get(dependencyIndex);
    }

    public void setDependency(Test test)
    {
        Vector<Test> tests = getSiblings();
        // indexOf returns -1 when the test is not in this test's own list, so a test from another
        // list clears the dependency.
        dependencyIndex = (test == null || tests == null) ? -1 : tests.indexOf(test);
    }

    public int getDependencyIndex()
    {
        return dependencyIndex;
    }

    void setDependencyIndex(int index)
    {
        dependencyIndex = index;
    }

    public Integer getDependencyType()
    {
        return dependencyType;
    }

    public void setDependencyType(Integer type)
    {
        dependencyType = type;
    }

    public String getDependencyTypeAsString()
    {
        return toString(dependencyType);
    }

    static String toString(Integer type)
    {
        if (FAILURE.equals(type))
            return NL_FAILURE;
        if (SKIPPED.equals(type))
            return NL_SKIPPED;
        // Any other value, null included, is shown as success.
        return NL_SUCCESS;
    }

    /**
     * Answers the name of the test that owns this logic.
     */
    public String getTestName()
    {
        Test test = logic.getTest();
        return test != null ? test.getDisplayName() : null;
    }

    /**
     * Answers whether the dependency allows the test to run: there is none, or the test depended
     * on ended with the required result.
     */
    public boolean pass(webtool.test.TestBatchContext tbc)
    {
        Test dependency = getDependency();
        if (dependency == null || tbc == null)
            return true;
        // The match is by value, so a null result or any other code keeps the test from running.
        Integer result = tbc.getTestResult(dependency);
        return dependencyType.equals(result);
    }

    private Vector<Test> getSiblings()
    {
        Test test = logic.getTest();
        if (test == null)
            return null;
        TestSuite suite = test.getParentTestSuite();
        if (suite == null)
            return null;
        // Membership is by identity. Set-up and tear-down tests arrive as iterators and are copied
        // into a new vector on each call; the main tests are returned as getTests gives them.
        if (contains(suite.getSetUpTests(), test))
            return toVector(suite.getSetUpTests());
        if (contains(suite.getTearDownTests(), test))
            return toVector(suite.getTearDownTests());
        return suite.getTests();
    }

    private static boolean contains(java.util.Iterator<Test> it, Test test)
    {
        // This consumes the iterator, which is why getSiblings asks the suite for a new iterator
        // before calling toVector.
        while (it.hasNext())
            if (it.next() == test)
                return true;
        return false;
    }

    private static Vector<Test> toVector(java.util.Iterator<Test> it)
    {
        Vector<Test> v = new Vector<Test>();
        while (it.hasNext())
            v.add(it.next());
        return v;
    }

    void writeOn(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        out.writeInt(dependencyIndex, "dependencyIndex");
        out.writeInt(dependencyType.intValue(), "dependencyType");
    }

    void readFrom(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        dependencyIndex = in.readInt("dependencyIndex");
        // The index is restored as written, without a check against the siblings; getDependency
        // does the bounds check when the index is used.
        dependencyType = new Integer(in.readInt("dependencyType"));
    }
}
