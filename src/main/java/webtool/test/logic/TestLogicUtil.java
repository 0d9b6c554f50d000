package webtool.test.logic;

import com.ellelia.data.DataSource;
import com.ellelia.tool.TopBatchContext;

import java.util.Iterator;
import java.util.Vector;

import webtool.test.TestSuite;
import webtool.test.TestSuiteVariableUtil;
import webtool.test.ToolTest;

/**
 * Helpers for running tests with test logic variables.
 */
public class TestLogicUtil
{
    private TestLogicUtil()
    {
    }

    /**
     * Adds to the context the data sources the test logic variables of the test's suites read
     * their values from, so their rows are stepped through with the test.
     */
    public static void addTestLogicVariableDataSources(ToolTest test, TopBatchContext context)
    {
        TestSuite suite = test.getParentTestSuite();
        if (suite == null || context == null)
            return;
        Vector variables = TestSuiteVariableUtil.getAllTestSuiteVariables(suite);
        if (variables == null)
            return;
        for (Iterator it = variables.iterator(); it.hasNext();)
        {
            Object var = it.next();
            if (!(var instanceof TestLogicDataSource))
                continue;
            Object value = ((TestLogicDataSource)var).getVariableValue();
            if (!(value instanceof TestLogicVariableDataSource))
                continue;
            String name = ((TestLogicVariableDataSource)value).getDataSourceName();
            DataSource ds = test.getDataSource(name);
            if (ds != null && context.getPosition(name) == null)
                context.addDataSource(ds);
        }
    }
}
