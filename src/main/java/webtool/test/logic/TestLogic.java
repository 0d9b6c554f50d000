package webtool.test.logic;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.TestSuite;

/**
 * The run logic of one test: delays before and after it, whether it creates regression controls,
 * and the test of its suite it depends on.
 */
public class TestLogic
{
    private static final int VERSION = 1;

    private Test test;
    private long beforeDelay = 0L;
    private long afterDelay = 0L;
    private boolean createRegressionControl = true;
    private TestDependencyLogic dependencyLogic;

    public TestLogic(Test test)
    {
        this.test = test;
        dependencyLogic = new TestDependencyLogic(this);
    }

    public Test getTest()
    {
        return test;
    }

    public void setTest(Test test)
    {
        this.test = test;
    }

    public long getBeforeDelay()
    {
        return beforeDelay;
    }

    public void setBeforeDelay(long delay)
    {
        beforeDelay = delay;
    }

    public long getAfterDelay()
    {
        return afterDelay;
    }

    public void setAfterDelay(long delay)
    {
        afterDelay = delay;
    }

    /**
     * A delay is set when it is positive; with individuallyRunnable it counts only when the suite
     * of the test runs its tests one by one.
     */
    public boolean hasBeforeDelay(boolean individuallyRunnable)
    {
        return beforeDelay > 0 && (!individuallyRunnable || runsIndividually());
    }

    public boolean hasAfterDelay(boolean individuallyRunnable)
    {
        return afterDelay > 0 && (!individuallyRunnable || runsIndividually());
    }

    private boolean runsIndividually()
    {
        TestSuite suite = test != null ? test.getParentTestSuite() : null;
        return suite == null || suite.individuallyRunnable();
    }

    public boolean getCreateRegressionControl()
    {
        return createRegressionControl;
    }

    public void setCreateRegressionControl(boolean create)
    {
        createRegressionControl = create;
    }

    public TestDependencyLogic getDependencyLogic()
    {
        return dependencyLogic;
    }

    /**
     * Answers whether this logic steers the flow of the suite: the test depends on another.
     */
    public boolean isActive()
    {
        return dependencyLogic.getDependency() != null;
    }

    /**
     * Answers whether the test may run in this context.
     */
    public boolean passTestLogic(TestBatchContext tbc)
    {
        return dependencyLogic.pass(tbc);
    }

    /**
     * Shifts the dependencies of the tests in the same list after a test was inserted at the given
     * 1-based index.
     */
    public static void updateTestLogicForInsert(TestSuite suite, int index, int type)
    {
        if (index < 1)
            return;
        Test inserted = getTests(suite, type).size() >= index ? (Test)getTests(suite, type).get(index - 1) : null;
        for (Iterator<TestLogic> it = getLogics(suite, type).iterator(); it.hasNext();)
        {
            TestLogic logic = it.next();
            if (logic.getTest() == inserted)
                continue;
            TestDependencyLogic dep = logic.getDependencyLogic();
            if (dep.getDependencyIndex() >= index - 1)
                dep.setDependencyIndex(dep.getDependencyIndex() + 1);
        }
    }

    /**
     * Drops dependencies on the test removed from the given 1-based index and shifts the ones
     * after it.
     */
    public static void updateTestLogicForRemoval(TestSuite suite, int index, int type)
    {
        if (index < 1)
            return;
        for (Iterator<TestLogic> it = getLogics(suite, type).iterator(); it.hasNext();)
        {
            TestDependencyLogic dep = it.next().getDependencyLogic();
            int i = dep.getDependencyIndex();
            if (i == index - 1)
                dep.setDependencyIndex(-1);
            else if (i > index - 1)
                dep.setDependencyIndex(i - 1);
        }
    }

    private static Vector<TestLogic> getLogics(TestSuite suite, int type)
    {
        if (type == TestSuite.SET_UP_TEST)
            return suite.getSetupTestLogics();
        if (type == TestSuite.TEAR_DOWN_TEST)
            return suite.getTearDownTestLogics();
        return suite.getTestLogics();
    }

    private static Vector getTests(TestSuite suite, int type)
    {
        if (type == TestSuite.TEST)
            return suite.getTests();
        Iterator<Test> it = type == TestSuite.SET_UP_TEST ? suite.getSetUpTests() : suite.getTearDownTests();
        Vector<Test> v = new Vector<Test>();
        while (it.hasNext())
            v.add(it.next());
        return v;
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        out.writeLong(beforeDelay, "beforeDelay");
        out.writeLong(afterDelay, "afterDelay");
        out.writeBoolean(createRegressionControl, "createRegressionControl");
        dependencyLogic.writeOn(out);
    }

    public static TestLogic readFrom(SerializationInput in, Test test) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        TestLogic logic = new TestLogic(test);
        logic.beforeDelay = in.readLong("beforeDelay");
        logic.afterDelay = in.readLong("afterDelay");
        logic.createRegressionControl = in.readBoolean("createRegressionControl");
        logic.dependencyLogic.readFrom(in);
        return logic;
    }
}
