package webtool.test.execution;

import webtool.test.Test;
import webtool.test.TestSuite;

/**
 * Names tests for load-test reports.
 */
public class TestSuiteLoadTestHelper
{
    private static final String NL_SEPARATOR = "/";

    private TestSuiteLoadTestHelper()
    {
    }

    /**
     * Answers the names of the suites around the test, outermost first, and the test's own name,
     * joined by "/": "Root/Sub/Test".
     */
    public static String getTestPath(Test test)
    {
        StringBuffer path = new StringBuffer(test.getName());
        for (TestSuite suite = test.getParentTestSuite(); suite != null; suite = suite.getParentTestSuite())
            path.insert(0, suite.getName() + NL_SEPARATOR);
        return path.toString();
    }
}
