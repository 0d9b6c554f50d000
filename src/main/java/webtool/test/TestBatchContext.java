package webtool.test;

import com.ellelia.app.App;
import com.ellelia.data.DataRetrievedKey;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.MultiPosition;
import com.ellelia.db.DBConnectionProvider;
import com.ellelia.db.DbAccount;
import com.ellelia.db.DbSessionContext;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchResultProvider;
import com.ellelia.tool.TestSuiteVariableBatchContext;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;
import javax.swing.SwingUtilities;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.data.pentest.SingleIterableParameter;
import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentVariable;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorView;
import webtool.messaging.CookiePot;
import webtool.messaging.HTTPTransport;
import webtool.messaging.RequestResponsePerformanceData;
import webtool.messaging.SessionContext;
import webtool.security.test.SecurityOptions;
import webtool.test.cli.BrowserOptions;
import webtool.test.cli.DataSourceCliOptions;
import webtool.test.cli.DataSourceRowOptions;
import webtool.test.cli.ReportWriterSummary;
import webtool.test.cli.TestNameOptions;
import webtool.test.debug.LoadtestThroughputContext;
import webtool.test.logic.DefaultFlowConditionContext;
import webtool.test.logic.FlowConditionContext;
import webtool.test.logic.TestDependencyLogic;
import webtool.test.logic.TestLogicVariable;
import webtool.test.logic.TestSuiteLogic;
import webtool.test.logic.WhilePassFailConditionContext;
import webtool.test.pentest.AttackValueProvider;
import webtool.tool.DefaultCustomBrowserType;
import webtool.util.LoadTestStatusIndicator;

/**
 * Class used to hold data and state during test execution.
 */
public class TestBatchContext extends TopBatchContext implements
        SessionContext, DbSessionContext, ErrorOutputManager, TestSuiteVariableBatchContext,
        SOAPConstantsInterface {

    protected void beginTimeMeasurement(String key, String groupName)
    {
        // Measurements are recorded only when throughput debugging is on. Each context has its own
        // throughput context.
        if (LoadTestStatusIndicator.debugThroughtput())
        {
            loadtestThroughputContext.beginTimeMeasurement(key, groupName);
        }
    }
    protected void endTimeMeasurement(String key, String groupName)
    {
        if (LoadTestStatusIndicator.debugThroughtput())
        {
            loadtestThroughputContext.endTimeMeasurement(key, groupName);
        }
    }
    public void finishRecordingTimeInfo()
    {
        if (LoadTestStatusIndicator.debugThroughtput())
        {
            loadtestThroughputContext.finishRecordingTimeInfo();
        }
    }
    /**
     * Constants for individual iteration status
     */
    public static final int BROWSER_ITERATION_NOT_STARTED = -2; //Iteration has not yet executed


    /**
     * Creates TestBatchContext required across recursive execution on a tool.
     *
     * @param test the Test this context is for
     * @param parentTbc the parent context or null
     * @param isIterator if the Test is a DataSource iterator
     * @param recursive if executing recursively
     * @param reportTest the reporting Test or null
     */
    private TestBatchContext(Test test, TestBatchContext parentTbc, boolean isIterator, boolean recursive,
                com.ellelia.reporting.Test reportTest) {
        super(recursive, reportTest);
        // Order matters: the parent must be set before initWritableDataSources, which finds the
        // shared map through the parent chain, and mTest must be set before the init methods that
        // inspect it.
        this.parentTestBatchContext = parentTbc;
        mTest = test;
        isDataSourceIterator = isIterator;
        testResult = new Hashtable<String, Integer>();
        times = new Hashtable<String, Long>();
        createContext();
        testBatchContextMap = new TreeMap<String, Object>();
        initTestLogicVariables(parentTbc);
        initFlowConditionContext();
        initWritableDataSources(parentTbc);
        initTestOptions(parentTbc);

        initEnvironmentVariables(test, parentTbc);
    }

    private void initTestOptions(TestBatchContext parentTbc)
    {
        if (parentTbc != null)
        {
            // The options are inherited by reference. Replacing one on a child with a setter
            // leaves the parent unchanged.
            testNameOptions = parentTbc.testNameOptions;
            dataSourceRowOptions = parentTbc.dataSourceRowOptions;
            browserOptions = parentTbc.browserOptions;
            securityOptions = parentTbc.securityOptions;
            captureAllTraffic = parentTbc.captureAllTraffic;
            collectionGovernor = parentTbc.collectionGovernor;
        }
    }

    /**
     * @return the topmost TestBatchContext in the hiearchy
     */
    private TestBatchContext getTopTestBatchContext()
    {
        TestBatchContext ret;
        if (parentTestBatchContext == null)
        {
            ret = this;
        }
        else
        {
            ret = parentTestBatchContext.getTopTestBatchContext();
        }
        return ret;
    }

    /**
     * @return the writable DataSources, creating if required
     */
    private HashMap<String, DataSource> getWritableDataSources()
    {
        TestBatchContext top = getTopTestBatchContext();
        // The writable DataSource map exists only on the topmost context and is created lazily, so
        // every context in the tree shares a single map.
        if (top.writableDataSources == null)
        {
            top.writableDataSources = new HashMap<String, DataSource>();
        }
        return top.writableDataSources;
    }

    /**
     * Initialize the writable DataSources
     */
    private void initWritableDataSources(TestBatchContext parentTbc)
    {
        HashMap<String, DataSource> writableDataSources = getWritableDataSources();

        if (mTest instanceof TestSuite)
        {
            Iterator<DataSource> dataSources = ((TestSuite)mTest).getDataSources();
            while (dataSources.hasNext())
            {
                DataSource ds = dataSources.next();
                // A name already in the shared map is skipped, so the first suite that registers a
                // DataSource name keeps it for the whole tree.
                if ((shouldAddDataSource(ds)) &&
                        (writableDataSources.get(ds.getName()) == null))
                {
                    DataSource copy = null;
                    try
                    {
                        copy = (DataSource)CopyUtil.copy(ds);
                    }
                    catch (CopyFailedException cfe)
                    {
                        // If copying fails, the original instance goes into the map, and resets
                        // and writes made through the map then act on that instance.
                        copy = ds;
                        Logger.getLogger().warn(cfe.getMessage());
                    }
                    writableDataSources.put(copy.getName(), copy);
                }
            }
        }
    }

    /**
     * Returns whether to include the given DataSource.
     *
     * @param ds
     * @return if to add
     */
    private boolean shouldAddDataSource(DataSource ds)
    {
        // Type 2 is always added. Type 1 is added only during load testing in per-user setup mode.
        boolean ret = ds.isWritableType(2);
        if (!ret && ds.isWritableType(1))
        {
           ret = shouldAddSetupType();
        }
        return ret;
    }

    /**
     * Returns whether references to setup type DataSources should be resolved against
     * data within the current page or globally since it is a statefull test mode and
     * run with many users.
     *
     * @return
     */
    private boolean shouldAddSetupType()
    {
        boolean ret = false;
        boolean loadTesting = LoadTestStatusIndicator.isLoadTesting();
        if (loadTesting && LoadTestStatusIndicator.isSetupPerUserMode())
        {
            ret = true;
        }
        return ret;
    }

    private void initFlowConditionContext()
    {
        if (mTest instanceof TestSuite)
        {
            TestSuiteLogic tsLogic = ((TestSuite)mTest).getTestSuiteLogicForBatchExecution();
            if (tsLogic != null)
            {
                flowConditionContext = tsLogic.getFlowConditionContext();
            }
        }
        // The fallback guarantees a non-null flowConditionContext, which keepRunning and ran
        // dereference without checking.
        if (flowConditionContext == null)
        {
            flowConditionContext = new DefaultFlowConditionContext();
        }
    }

    /**
     * Initializes the Test Logic Variables.
     *
     * This method needs to retrieve Test Logic Variables from all higher level
     * Test Suites and store a copy if a copy has not been created for the current
     * TestBatchContext.
     *
     */
    private void initTestLogicVariables(TestBatchContext parentTbc)
    {
        TestSuite topFirst;
        TestSuite ts = this.getTestSuite();

        // The parent's variable map and visited-suite list are reused by reference, so a value set
        // through any context in the tree is seen by all of them.
        if (parentTbc != null && parentTbc.testLogicVariables != null)
        {
            testLogicVariables = parentTbc.testLogicVariables;
            testLogicVariableTestSuites = parentTbc.testLogicVariableTestSuites;
        }
        else
        {
            testLogicVariables = new HashMap<String, TestLogicVariable>();
            testLogicVariableTestSuites = new Vector<TestSuite>();
        }
        Stack<TestSuite> stack = new Stack<TestSuite>();

        while (ts != null)
        {
            stack.push(ts);
            ts = ts.getParentTestSuite();
        }

        while (!stack.isEmpty())
        {
            topFirst = stack.pop();
            // Suites are visited outermost first, so for a name defined at several levels the
            // outer copy is kept unless an inner variable asks for its local value, which then
            // replaces it. For example, if the outer suite defines X=a and the inner one defines
            // X=b, X stays a; if the inner X uses its local value, X becomes b. Each suite is
            // processed once per context tree because the list of visited suites is shared with
            // the parent.
            if (!testLogicVariableTestSuites.contains(topFirst))
            {
                testLogicVariableTestSuites.add(topFirst);
                Vector<TestLogicVariable> v = topFirst.getTestLogicVariables();
                if (v != null)
                {
                    TestLogicVariable variable;
                    for (Iterator<TestLogicVariable> it = v.iterator(); it.hasNext();)
                    {
                        variable = it.next();
                        try {
                            if (variable != null)
                            {
                                if (variable.useLocalValue() ||
                                    testLogicVariables.get(variable.getName()) == null) {
                                    TestLogicVariable var = (TestLogicVariable)CopyUtil.copy(variable);
                                    testLogicVariables.put(var.getName(), var);
                                }
                            }
                        }
                        catch (CopyFailedException cfe)
                        {
                            // A variable whose copy fails is logged and left out, so lookups by
                            // its name return null or fall back to an outer suite's copy.
                            Logger.getLogger().warn(cfe.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Initializes the Environment Variables.
     *
     * This method needs to retrieve Environment Variables from the active Environment
     *
     */
    private void initEnvironmentVariables(Test test, TestBatchContext parentTbc)
    {
        // Each context builds its own map from its own test's active environment, and the parent's
        // variables are not inherited. A later variable with the same name replaces an earlier
        // one.
        environmentVariables = new HashMap<String, EnvironmentVariable>();
        EnvironmentConfiguration config = test.getEnvironmentConfig();
        if (config != null)
        {
            Environment active = config.getActiveEnvironment();
            if (active != null)
            {
                for (Iterator<EnvironmentVariable> it = active.getVariables().iterator(); it.hasNext();) {
                    EnvironmentVariable variable = it.next();
                    environmentVariables.put(variable.getName(), variable);
                }
            }
        }
    }

    /**
     * This creates a root context with no parent. Passing null output gives it a fresh
     * TestSuiteErrorView named after the top suite.
     */
    public static TestBatchContext createWithoutRefresh(Test test, boolean isIterator)
    {
        TestBatchContext tbc = new TestBatchContext(test, null, isIterator, false, null);
        configureUsingAllDataSources(test, tbc);
        test.addDataSources(tbc);
        tbc.setOutput(null);
        return tbc;
    }

    private static void configureUsingAllDataSources(Test test, TestBatchContext tbc) {
        if (test instanceof TestSuite) {
            TestSuite suite = (TestSuite) test;
            if (suite.runSubGroupsAsGroup()) {
                // note which tests use all data sources
                tbc.setUsingAllDataSources(true);
            }
        }
    }

    private static TestBatchContext createWithoutRefresh(Test test, TestBatchContext parent, Usable usable, boolean isRecursive, boolean isIterator,
            com.ellelia.reporting.Test reportTest, ErrorOutput output) {
        TestBatchContext tbc = new TestBatchContext(test, parent, isIterator, isRecursive, reportTest);
        configureUsingAllDataSources(test, tbc);
        test.addDataSources(tbc);
        // A tool that uses DataSources adds its own after the test's.
        if (usable instanceof DataSourceUser) {
            ((DataSourceUser) usable).addDataSources(tbc);
        }
        tbc.setOutput(output);
        return tbc;
    }

    public static TestBatchContext createFromWithoutRefresh(TestBatchContext parent,
                                                          Test test, boolean isIterator)
    {
        com.ellelia.reporting.Test reportTest = null;
        ErrorOutput output = null;
        if (parent != null) {
            reportTest = parent.getTest();
            output = parent.errorView;
        }
        // A child reports to the parent's report test and error view.
        TestBatchContext ret = createWithoutRefresh(test, parent, null, false, isIterator, reportTest, output);
        if (parent != null) {
            ret.setVirtualValues(parent.getVirtualDataSourceValues());
            // The warning is only logged. The child still takes the parent's possibly null map.
            if( parent.contextMap == null )
            {
            	Logger.getLogger().warnTrace("This should not be null!!!");
            }
            // These fields are shared by reference, so results recorded by the child show up in
            // the parent. dse, by contrast, is copied as it stands at creation, so a later
            // setDataSourceException on either context does not reach the other.
            ret.contextMap = parent.contextMap;
            ret.testResult = parent.testResult;
            ret.dse = parent.dse;
            if( parent.isUsingAllDataSources() )
            {
            	// Position values are copied only when the parent iterates all DataSources
            	// together.
            	parent.copyPositionValues( ret );
            }

            // The pen-test state is copied once at creation. Later setters on the parent do not
            // reach children that already exist.
            ret.penTestAttackParam = parent.penTestAttackParam;
            ret.attackValueProvider = parent.attackValueProvider;
            ret.penTesting = parent.penTesting;
        }

        if (test instanceof TestSuite && ((TestSuite)test).getRunConcurrently()) {
            // A suite that runs its children concurrently needs a context that supports several
            // threads.
            ret.setSupportMultipleThreads(true);
        }

        return ret;
    }

    /**
     * Gets the output to report to.
     *
     * @return the ErrorOuput object for this test
     */
    public final ErrorOutput getOutput()
    {
        // Register result window with result window manager.
        // Until this is done the window will not be available in the UI.
        if (!LoadTestStatusIndicator.isLoadTesting())
        {
            // This registers the window and schedules the console on every call, not only the
            // first. Nothing happens during load testing.
            ResultWindowManager manager =
                    AppFeatureProvider.getAppFeature(ResultWindowManager.class);
            if (manager != null)
            {
                manager.addWindow(mTest.getTopTestSuite(), errorView);
            }

            if (App.showAppConsole())
            {
                // invoke later since this method can be called in a separate thread
                // when executing as the iterated TestSuite
                Runnable showIt = new Runnable() {
                    public void run() {
                        Console console = WebtoolApp.getWebtoolApp().getConsole();
                        if (console != null)
                            console.showResults(TestBatchContext.this.errorView);
                    }
                };

                // Swing components must be touched on the event dispatch thread, and this may run
                // on a worker thread.
                SwingUtilities.invokeLater(showIt);
            }
        }

        return errorView;
    }

    /**
     * Sets the output to report to.
     *
     * @param output the object to send output to
     */
    public final boolean setOutput(ErrorOutput output)
    {
        boolean ret = false;
        // Only an ErrorView is kept. Any other ErrorOutput, including null, is replaced by a new
        // TestSuiteErrorView, and the method returns false.
        if (output instanceof ErrorView)
        {
            errorView = ((ErrorView)output);
            ret = true;
        }
        else
        {
            errorView = new TestSuiteErrorView(getErrorOutputName());
        }
        return ret;
    }

    /**
     * @return if Test is a DataSource iterator
     */
    public boolean isDataSourceIterator()
    {
        return isDataSourceIterator;
    }

    /**
     * @return the name to be displayed in the ResultWindowManager for this Test
     */
    private String getErrorOutputName()
    {
        String ret = "";
        TestSuite tts = mTest.getTopTestSuite();
        if (tts != null)
        {
            ret = tts.getErrorOutputName();
        }
        return ret;
    }

    /**
     * @return the Test this context is for
     */
    public Test getBatchTest()
    {
        return mTest;
    }

    /**
     * Stores the result for a sub-test.
     *
     * @param test the sub-Test
     * @param result the result of the test
     */
    public void addTestResult(Test test, Integer result)
    {
        // Results are keyed by test structure string, so two tests with the same structure
        // overwrite each other's result.
        testResult.put(test.getTestStructure(), result);
    }

    /**
     * Returns whether the subtest completed successfully or not.
     *
     * @param test
     * @return the Result Integer
     */
    public Integer getTestResult(Test test)
    {
        Integer ret = testResult.get(test.getTestStructure());
        if (ret == null)
        {
            Logger.getLogger().warn("Could not find result for " + test.getTestStructure());
        }
        return ret;
    }

    /**
     * @return the type of Test as from Test or parent TestSuite if not a TestSuite
     */
    public String getTestType()
    {
        String ret = null;
        Test test = getBatchTest();
        if (test != null)
        {
            TestSuite suite = test.getParentTestSuite();
            if (suite != null)
            {
                // The type always comes from the parent suite, so a test with no parent suite
                // yields null even when it is itself a TestSuite.
                ret = suite.getTestType();
            }
        }
        return ret;
    }

    /**
     * Adds a long value for a sub-test, where key is the sub-test name and values is
     * the value.
     *
     * @param key the key
     * @param val the long value
     */
    public void addTime(String key, Long val)
    {
        // Times are kept per context and are not shared with children. Hashtable rejects a null
        // key or value with NullPointerException.
        times.put(key, val);
    }

    public Long getTime(String key)
    {
        Long ret = times.get(key);

        if (ret == null)
        {
            Logger.getLogger().warn("Could not find time for " + key);
        }

        return ret;
    }

    /**
     * Sets the DataSourceException to help with exception handling.
     *
     * @param dse the exception to store.
     */
    public void setDataSourceException(DataSourceException dse)
    {
        this.dse = dse;
    }

    /**
     * Returns the DataSourceException if availiable.
     *
     * @return the exception to or null
     */
    public DataSourceException getDataSourceException()
    {
        return dse;
    }

    /**
     * Rethrows any DataSourceException.
     */
    void checkDataSourceException() throws DataSourceException
    {
        if (dse != null)
        {
            throw dse;
        }
    }

    // from Context

    /**
     * Adds the Object into Context with the specified unique key.
     *
     * @param key the unique key to store the Object with
     * @param value the value to store in the Context
     */
    public void putLocal(String key, Object value)
    {
        // A null key is ignored. The TreeMap with natural ordering would throw on it.
        if (key != null)
        {
            testBatchContextMap.put(key, value);
        }
    }

    /**
     * Retrieves the Object from the Batch Context with the specified unique key.
     *
     * @param key the unique key to retrieve the Object with
     * @return the Object
     */
    public Object getLocal(String key)
    {
        // A null key throws NullPointerException, because the TreeMap uses natural ordering.
        return testBatchContextMap.get(key);
    }

    public TestLogicVariable getVariable(String key)
    {
        return testLogicVariables.get(key);
    }

    /**
     * Retrieves the EnvironmentVariable from the Batch Context with the specified unique key.
     *
     * @param key the unique key to retrieve the Object with
     * @return the EnvironmentVariable
     */
    public EnvironmentVariable getEnvironmentVariable(Object key)
    {
        return environmentVariables.get(key);
    }

    public boolean keepRunning(TestSummary testSummary)
    {
        return flowConditionContext.keepRunning(this, testSummary);
    }

    public void ran(TestSummary testSummary)
    {
        flowConditionContext.ran(this, testSummary);
    }

    /**
     * Returns the writable DataSource with the given name.
     *
     * @param dataSourceName
     * @return the DataSource
     */
    public DataSource getWritableDataSource(String dataSourceName)
    {
        DataSource ret = null;
        HashMap<String, DataSource> writableDataSources = getWritableDataSources();
        if (writableDataSources != null)
        {
            ret = writableDataSources.get(dataSourceName);
        }
        return ret;
    }

    public void resetStandardModeWritableDataSource(String name) {
        HashMap<String, DataSource> writableDataSources = getWritableDataSources();
        if (writableDataSources != null) {
            Iterator<DataSource> it = writableDataSources.values().iterator();
            DataSource ds;
            while (it.hasNext()) {
                ds = it.next();
                // Only types 3 and 2 are reset, and at most one DataSource, since the map is keyed
                // by name.
                if (ds.isWritableType(3) ||
                        ds.isWritableType(2)) {
                    if (StringUtil.equals(name, ds.getName())) {
                        try {
                            ds.resetData();
                        } catch (DataSourceException dse) {
                            Logger.getLogger().warn(dse.getMessage());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Restore already modified (in memory) data source in overwrite mode to its initial
     * state
     *
     * @param name data source name
     */
    public void resetStandardOverwriteModeWritableDataSource(String name) {
        DataSource ds = getWritableDataSource(name);
        if (ds != null && ds.isWritableMode(2)) {
            try {
                ds.resetData();
            } catch (DataSourceException dse) {
                Logger.getLogger().warn(dse.getMessage());
            }
        }
    }

    /**
     * Resets the writable standard data source.
     */
    public void resetStandardAppendModeWritableDataSource(DataSource ds)
    {
    	// reset writable ds
        DataSource wds = getWritableDataSource(ds.getName());
    	// Both the shared writable copy and the given DataSource are reset. If the first reset
    	// throws, the second is skipped.
    	if (wds != null && wds.isWritableMode(3))
        {
            try
            {
            	wds.resetData();
                ds.resetData();
            }
            catch (DataSourceException e)
            {
                Logger.getLogger().warn(e);
            }
        }
    }

    protected final boolean shouldRun(Test test)
    {
        boolean ret = true;
        if (testNameOptions != null)
        {
            ret = testNameOptions.shouldRun(test);
        }
        return ret;
    }

    public final boolean shouldRun(MultiPosition position)
    {
        Vector<DataSourceCliOptions> globalDataSourceOptions = null;
        Vector<DataSourceCliOptions> testDataSourceOptions = null;
        boolean ret = true;
        if (dataSourceRowOptions != null)
        {
            globalDataSourceOptions = dataSourceRowOptions.getDataSourceOptions();
        }
        if (testNameOptions != null)
        {
            testDataSourceOptions = testNameOptions.getDataSourceOptions(mTest.getName());
        }
        // With no row options the test runs. With both kinds present, a match in either is enough.
        // Test-specific options are looked up by the test's name.
        if (testDataSourceOptions != null && globalDataSourceOptions != null)
        {
            ret = hasPosition(testDataSourceOptions.iterator(), position) ||
                hasPosition(globalDataSourceOptions.iterator(), position);
        }
        else if (testDataSourceOptions != null)
        {
            ret = hasPosition(testDataSourceOptions.iterator(), position);
        }
        else if (globalDataSourceOptions != null)
        {
            ret = hasPosition(globalDataSourceOptions.iterator(), position);
        }
        return ret;
    }
    private boolean hasPosition(Iterator<DataSourceCliOptions> it, MultiPosition position)
    {
        DataSourceCliOptions dso;
        while (it.hasNext())
        {
            dso = it.next();
            // An option without a DataSource name matches the row in any DataSource. A named
            // option matches only that DataSource.
            if (dso.getName() == null)
            {
                if (position.hasPosition(dso.getRow()))
                {
                    return true;
                }
            }
            else
            {
                if (position.hasPosition(dso.getName(), dso.getRow()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void setTestNameOptions(TestNameOptions testNameOptions)
    {
        this.testNameOptions = testNameOptions;
    }
    public void setDataSourceRowOptions(DataSourceRowOptions dataSourceRowOptions)
    {
        this.dataSourceRowOptions = dataSourceRowOptions;
    }

    public void setBrowserOptions(BrowserOptions browserOptions)
    {
        this.browserOptions = browserOptions;
    }

    public void setSecurityOptions(SecurityOptions securityOptions)
    {
        this.securityOptions = securityOptions;
    }

    public SecurityOptions getSecurityOptions()
    {
        return securityOptions;
    }

	void logTestResult( Test test, boolean success )
	{
		if ( success )
		{
			addTestResult( test, TestDependencyLogic.SUCCESS);
		}
		else
		{
			addTestResult( test, TestDependencyLogic.FAILURE);
		}
	}

	public void logTestSkippedResult(Test test)
	{
		addTestResult(test, TestDependencyLogic.SKIPPED);
	}

	void complete( boolean canceled )
	{
		if( errorView instanceof TestSuiteErrorView )
		{
			((TestSuiteErrorView)errorView).complete( canceled );
		}
	}

	void setReportWriterSummary( ReportWriterSummary reportWriterSummary )
	{
		if( errorView instanceof TestSuiteErrorView )
		{
			((TestSuiteErrorView)errorView).setReportWriterSummary( reportWriterSummary );
		}
	}

	/**
	 * @return whether the topmost context was created for a TestSuite
	 */
	boolean originateFromTestSuite()
	{
		TestBatchContext current = this;

		// This walks to the topmost context the same way getTopTestBatchContext does, but
		// iteratively.
		while( current.parentTestBatchContext != null )
		{
			current = current.parentTestBatchContext;
		}

		return current.getBatchTest() instanceof TestSuite;
	}

	/**
	 * To set the root test summary.
	 *
	 * @param testSummary the TestSummary returned from the test execution
	 */
	void setRootTestSummary(TestSummary testSummary)
	{
		if (errorView instanceof TestSuiteErrorView)
		{
			((TestSuiteErrorView)errorView).setRootTestSummary(testSummary);
		}
	}

    public String getTestLogicVariableValue(String key)
    {
        String ret = null;
        // This uses the superclass's topmost BatchContext, not the topmost TestBatchContext.
        TopBatchContext top = getTopBatchContext();
        // if TestBatchContext is at the top call the local method... otherwise
        // get the value from the top-most TestBatchContext
        if (top == this)
        {
            TestLogicVariable var = getVariable(key);
            if (var != null)
            {
                ret = var.getValue(this);
            }
        }
        else
        {
            ret = top.getTestLogicVariableValue(key);
        }
        return ret;
    }

    public String getEnvironmentVariableValue(String key) {
        String ret = null;
        EnvironmentVariable var = getEnvironmentVariable(key);
        if (var != null)
        {
            ret = var.getValue();
        }
        return ret;
    }

    public void addTestBatchContextEventListener(TestBatchContextEventListener listener)
    {
        if (eventListeners == null)
        {
            eventListeners = new Vector<TestBatchContextEventListener>();
        }
        eventListeners.add(listener);
    }

    public Vector<TestBatchContextEventListener> getTestBatchContextEventListeners() {
        return eventListeners;
    }

    public void fireTestComplete() throws InterruptedException
    {
        if (eventListeners != null)
        {
            TestBatchContextEventListener listener;
            for (Iterator<TestBatchContextEventListener> it = eventListeners.iterator(); it.hasNext();)
            {
                // Listeners are per context and are not inherited. An InterruptedException from
                // one listener stops the rest.
                listener = it.next();
                listener.onTestComplete(this);
            }
        }
    }

    public TestBatchContext getParentTestBatchContext()
    {
        return parentTestBatchContext;
    }

    public void setHasFatalErrors()
    {
        super.setHasFatalErrors();
        // also notify parent if in sequential mode
        if (mTest instanceof TestSuite)
        {
            TestSuite suite = (TestSuite)mTest;
            // Fatal errors climb the chain only while each suite runs its subgroups as a group.
            // The first suite that does not stops the propagation.
            if (suite.runSubGroupsAsGroup() && parentTestBatchContext != null)
            {
                parentTestBatchContext.setHasFatalErrors();
            }
        }
    }

    /**
     * Gets the value of a virtual DataSource column.
     *
     * @param columnName the name of the column
     * @param batchContext the BatchContext for the current Test
     * @return the value of the virtual DataSource column
     */
    public String getVirtualValue(String columnName, BatchContext batchContext)
    {
        String ret = null;
        TestBatchContext top = getTopTestBatchContext();
        if (top == this)
        {
            // A test logic variable takes precedence over a virtual DataSource column with the
            // same name. Lookups always run on the topmost context.
            TestLogicVariable variable = getVariable(columnName);
            if (variable != null)
            {
                ret = variable.getValue(batchContext);
            }
            else
            {
                ret = super.getVirtualValue(columnName, batchContext);
            }
        }
        else
        {
            ret = top.getVirtualValue(columnName, batchContext);
        }
        return ret;
    }

    /**
     * Adds an Object to the virtual DataSource.
     *
     * @param columnName the name of the column used to identify the Object
     * @param object the Object
     */
    public void addVirtualObject(String columnName, Object object)
    {
        // set value to string representation of object as follow:
        // * the class string for non-null objects
        // * "null" for null entries
        final String value =
            object != null ? object.getClass().toString() : NL_NULL;
        // check logging
        logTestVariableValue(columnName, value, false);
        // Unlike addVirtualValue, the object is stored on this context, not the topmost one. Only
        // the logging goes to the top.
        super.addVirtualObject(columnName, object);
    }

    /**
     * Stores a String value to the virtual DataSource.
     *
     * @param columnName the name of the column
     * @param value the value of the virtual DataSource column
     */
    public void addVirtualValue(String columnName, String value)
    {
        TestBatchContext top = getTopTestBatchContext();
        if (top == this)
        {
            // A write to a name owned by a test logic variable sets the variable only. It is
            // neither logged nor stored in the virtual DataSource.
            TestLogicVariable variable = getVariable(columnName);
            if (variable != null)
            {
                variable.setValue(value, this);
            }
            else
            {
                // check logging
                logTestVariableValue(columnName, value, false);
                super.addVirtualValue(columnName, value);
            }
        }
        else
        {
            top.addVirtualValue(columnName, value);
        }
    }

    /**
     * Returns map containing values for the shadow copy of the virtual DataSource.
     *
     * @return the Map containing the virtual DataSource values
     */
    public Map<String, String> getVirtualDataSourceValues()
    {
        TestBatchContext top = getTopTestBatchContext();
        Map<String, String> ret = null;
        if (top == this)
        {
            ret = super.getVirtualDataSourceValues();
        }
        else
        {
            ret = top.getVirtualDataSourceValues();
        }
        return ret;
    }

    /**
     * Implementation of SessionContext
     *
     *
     * @return CookiePot
     */
    public CookiePot getCookies()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        // Cookies, SSL factory, transports and performance data all live in the topmost context's
        // local map, so one instance serves the whole tree. A value of another type stored under
        // the same key fails with ClassCastException.
        return (CookiePot)topTbc.getLocal("COOKIE_POT_KEY");
    }

    /**
     * Stores the CookiePot.
     *
     * @param pot
     */
    public void putCookies(CookiePot pot)
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.putLocal("COOKIE_POT_KEY", pot);
    }

    /**
     * Returns the SSLSocketFactory.
     *
     * @return the SSLSocketFactory
     */
    public SSLSocketFactory getSSLSocketFactory()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        return (SSLSocketFactory)topTbc.getLocal("SSL_SOCKET_FACTORY_KEY");
    }

    /**
     * Stores the SSLSocketFactory.
     *
     * @param sf SSLSocketFactory to store
     */
    public void putSSLSocketFactory(SSLSocketFactory sf)
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.putLocal("SSL_SOCKET_FACTORY_KEY", sf);
    }

    /**
     * Returns the HTTPTransport10.
     *
     * @return the HTTPTransport10
     */
    public HTTPTransport getHTTPTransport10()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        return (HTTPTransport)topTbc.getLocal("HTTP_TRANSPORT_10_KEY");
    }

    /**
     * Stores the HTTPTransport10.
     *
     * @param transport the HTTPTransport10 to store
     */
    public void putHTTPTransport10(HTTPTransport transport)
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.putLocal("HTTP_TRANSPORT_10_KEY", transport);
    }

    /**
     * Returns the HTTPTransport11.
     *
     * @return the HTTPTransport11
     */
    public HTTPTransport getHTTPTransport11()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        return (HTTPTransport)topTbc.getLocal("HTTP_TRANSPORT_11_KEY");
    }

    /**
     * Stores the HTTPTransport11.
     *
     * @param transport the HTTPTransport11 to store
     */
    public void putHTTPTransport11(HTTPTransport transport)
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.putLocal("HTTP_TRANSPORT_11_KEY", transport);
    }

    public List<? extends RequestResponsePerformanceData> getPerformanceDataSet()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        return (List<RequestResponsePerformanceData>)topTbc.getLocal("PERFORMANCE_DATA_KEY");
    }

    public void setPerformanceDataSet(List<? extends RequestResponsePerformanceData> rrpList)
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.putLocal("PERFORMANCE_DATA_KEY", rrpList);
    }

    private HashMap<DbAccount, DBConnectionProvider> getDbConnectionProviderMap()
    {
        TestBatchContext topTbc = getTopTestBatchContext();
        HashMap<DbAccount, DBConnectionProvider> ret =
            (HashMap<DbAccount, DBConnectionProvider>)topTbc.getLocal(
                    "DB_CONNECTION_PROVIDER_KEY");
        // The provider map is created on first access and kept on the topmost context, so closing
        // from any context closes every connection.
        if (ret == null)
        {
            ret = new HashMap<DbAccount, DBConnectionProvider>();
            topTbc.putLocal("DB_CONNECTION_PROVIDER_KEY", ret);
        }
        return ret;
    }

    /**
     * Returns a DBConnectionProvider based on the DbAccount.
     *
     * @param account
     * @return DBConnectionProvider or null if not available
     */
    public DBConnectionProvider getDbConnectionProvider(DbAccount account)
    {
        return getDbConnectionProviderMap().get(account);
    }

    /**
     * Sets an DBConnectionProvider based on the DbAccount.
     *
     * @param account
     * @param provider
     */
    public void setDbConnectionProvider(DbAccount account,
                                        DBConnectionProvider provider)
    {
        getDbConnectionProviderMap().put(account, provider);
    }

    /**
     * Closes any open resources.
     */
    public void closeResources()
    {
        closeJdbcConnections();
    }

    /**
     * Closes all JDBC connections stored in the topmost context.
     */
    private void closeJdbcConnections() {

        HashMap<DbAccount, DBConnectionProvider> dbMap = getDbConnectionProviderMap();

        // The getter never returns null, and calling it here creates an empty map if none existed.
        // Providers stay in the map after they are closed.
        if (dbMap != null) {
            Collection<DBConnectionProvider> providers = dbMap.values();
            for (Iterator<DBConnectionProvider> it = providers.iterator();it.hasNext();) {
                Logger.getLogger().debug("closing JDBC connection");
                try {
                    it.next().closeConnection();
                }catch ( SQLException e ) {
                    // A failure on one provider is logged and the loop moves on to the rest.
                    Logger.getLogger().warnTrace( e );
                }
            }
        }

    }

    /**
     * Gets the Specific Browser Type for this test or -1 if the test should be skipped.
     *
     * @return mode
     */
    public int getTestSpecificBrowserType()
    {
        TestSuite suite = getTestSuite();
        return getTestSpecificBrowserType(suite, this);
    }

    /**
     * Gets the Specific Browser Type for this test or -1 if the test should be skipped.
     *
     * @param suite TestSuite to test
     * @param context TestBatchContext if available
     * @return mode
     */
    public static int getTestSpecificBrowserType(TestSuite suite, TestBatchContext context)
    {
        // The result is 0 off Windows or when the suite has no browser options. A context is
        // required once suite options exist, because its browserOptions are read.
        int ret = 0;
        if (FileUtil.usingWindows())
        {
            // default based on suite options
            if (suite != null)
            {
                TestSuiteBrowserTestingOptions suiteBrowserOptions =
                    suite.getBrowserTestingOptions();
                if (suiteBrowserOptions != null)
                {
                    DefaultCustomBrowserType browserTypeOptions =
                        suiteBrowserOptions.getRuntimeDefaultCustomBrowserType();
                    ret = browserTypeOptions.getValue();
                    // override multi-browser setting since it is not supported
                    // during load testing
                    if( ret == DefaultCustomBrowserType.BOTH &&
                        ( LoadTestStatusIndicator.isLoadTesting() || LoadTestStatusIndicator.isLoadTestingTestMode()))
                    {
                        ret = DefaultCustomBrowserType.IE;
                    }

                    // override for command line options
                    if (context.browserOptions != null)
                    {
                        int executionBrowserType = context.browserOptions.getBrowserType();
                        // In specific-browser-only mode, a suite value of 0 with execution value
                        // 1, or 1 with 0, gives -1 (skip). Otherwise an execution value other than
                        // -1 replaces the suite value.
                        if (browserTypeOptions.getRunInSpecifiedBrowserOnly() &&
                            (ret != DefaultCustomBrowserType.BOTH))
                        {
                            // If the test suite is set to run in a specific
                            // browser and it is not the one in the
                            // execution settings we should skip
                            if ((ret == DefaultCustomBrowserType.FIREFOX &&
                                    executionBrowserType == DefaultCustomBrowserType.IE) ||
                                (ret == DefaultCustomBrowserType.IE &&
                                        executionBrowserType == DefaultCustomBrowserType.FIREFOX))
                            {
                                ret = -1;
                            }
                        }
                        else
                        {
                            // use execution option if given
                            if (executionBrowserType != -1)
                            {
                                ret = executionBrowserType;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @return whether using multiple browsers
     */
    public boolean useMultipleBrowsers()
    {
        boolean ret = false;
        // The browser type is resolved again on every call.
        if (getTestSpecificBrowserType() == DefaultCustomBrowserType.BOTH)
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Gets the string representation of the relevant Test Logic Variables.
     * We relevant only those Test Variables that are used by test suite logic
     * including parent test suites.
     *
     * @return the relevant test variable values
     */
    public String getTestLogicVariableString()
    {
        String ret = null;
        TestSuite suite = getTestSuite();

        if (suite != null)
        {
            Map<String, TestLogicVariable> suiteVariables = suite.getAllTestLogicVariables();
            if (suiteVariables != null)
            {
             String name;
             TestLogicVariable var;

             for (TestLogicVariable suiteVariable : suiteVariables.values()) {
                if (variableUsedByTestSuiteLogic(suiteVariable, suite)) {
                 // Only variables used by the logic of this suite or an ancestor are listed, and
                 // their values come from the shared map. The result looks like the localized
                 // label followed by " (A=1, B=x)", or null when none qualifies.
                 var = testLogicVariables.get(suiteVariable.getName());
                 if (var != null)
                 {
                     name = var.getName();
                     if (ret != null)
                     {
                         ret += ", ";
                     }
                     else
                     {
                         ret = WebtoolConstants.get("test.logic");
                         ret += " (";
                     }
                     ret += name + "=" + var.getValue(this);
                 }
              }
             }
             if (ret != null)
              {
                ret += ")";
              }
             return ret;
        }
    }
    return ret;
}
    /**
     * Method to check whether the test variable is used by test suite logic
     * including parent test suites.
     *
     * @param var - test logic variable to check
     * @param suite - test suite that contains this variable
     * @return true is the test variable is used as test logic condition otherwise return false.
     */

    private boolean variableUsedByTestSuiteLogic(TestLogicVariable var, TestSuite suite)
    {
        boolean ret = false;

        // The whole parent chain is checked even after a match.
        while (suite != null)
        {
            TestSuiteLogic logic = suite.getTestSuiteLogic();
            ret |= logic != null && logic.usesVariable(var);
            suite = suite.getParentTestSuite();
        }

        return ret;
    }

    /**
     * @return a TestSuite representation of the current Test
     */
    private TestSuite getTestSuite() {
        // Tests that are neither a TestSuite nor a ToolTest have no suite here, which makes
        // logic-variable and browser lookups fall back to their defaults.
        TestSuite suite = null;
        if (mTest instanceof TestSuite)
        {
            suite = (TestSuite)mTest;
        }
        else if (mTest instanceof ToolTest)
        {
            suite = mTest.getParentTestSuite();
        }
        return suite;
    }

    public SingleIterableParameter getPenTestAttackParam()
    {
        return penTestAttackParam;
    }

    public void setPenTestAttackParam(SingleIterableParameter attackParam)
    {
        penTestAttackParam = attackParam;
    }

    public boolean isPenTestAttackAvailable()
    {
        boolean ret = false;
        if (penTestAttackParam != null)
        {
            ret = true;
        }
        return ret;
    }

    public boolean isPenTesting()
    {
        return penTesting;
    }

    public void setPenTesting(boolean penTesting)
    {
        this.penTesting = penTesting;
    }

    /**
     * Returns the penetration test attack value.
     *
     * @param arg the Object argument, usually the Parameter
     * @return null if arguments do not match else String
     */
    public String getPenTestAttackValue(Object arg)
    {
        String attackValue = null;
        // A value is returned only for the exact parameter under attack. A missing provider is
        // logged and gives null.
        if (isPenTestAttackAvailable() && Util.equals(penTestAttackParam, arg))
        {
            if (attackValueProvider != null)
            {
                attackValue = attackValueProvider.getAttackValue(this);
            }
            else
        {
                Logger.getLogger().error( "Should not be null!" );
            }
        }
        return attackValue;
    }

    /**
     * Logs the test variable value in the topmost context.
     *
     * @param name
     * @param value
     * @param get true if in get mode otherwise set (used to display)
     */
    private static final String NL_GET = "get "; //NLS-1
    private static final String NL_SET = "set "; //NLS-1
    private static final String NL_NULL = "null"; //NLS-1
    public void logTestVariableValue(String name, String value, boolean get)
    {
        // Variable usage is collected on the topmost context, so getTestVariablesUsed on any
        // context drains the whole tree's list.
        TestBatchContext topTbc = getTopTestBatchContext();
        topTbc.storeTestVariableValue(name, value, get);
    }

    /**
     * Stores the test variable value if not already stored.
     *
     * @param name
     * @param value
     * @param get true if in get mode otherwise set (used to display)
     */
    private void storeTestVariableValue(String name, String value, boolean get)
    {
        String used = getTestVariableUsedString(name, value, get);
        // The explicit lock makes the contains-then-add check atomic, which the synchronized list
        // alone does not. The same name with different values is kept as separate entries, for
        // example "set x=1" and "set x=2".
        synchronized (_testVariablesUsedList)
        {
            if (!_testVariablesUsedList.contains(used))
            {
                _testVariablesUsedList.add(used);
            }
        }
    }

    /**
     * Gets the string description for logging.
     *
     * @param name test variable name
     * @param value variable value
     * @param get is in get otherwise set
     * @return string to display
     */
    private String getTestVariableUsedString(String name, String value, boolean get)
    {
        StringBuffer sb = new StringBuffer();
        if (get)
        {
            sb.append(NL_GET);
        }
        else
        {
            sb.append(NL_SET);
        }
        sb.append(name);
        sb.append("="); //NLS-1
        sb.append(value);
        return sb.toString();
    }

    /**
     * Gets a string representation of test variables used and clears the stored list.
     * Returns an empty string if there are no variables used.
     *
     * @return string
     */
    public String getTestVariablesUsed(String indent)
    {
        String ret = null;
        TestBatchContext topTbc = getTopTestBatchContext();
        // Reading and clearing happen under one lock, so no entry added in between is lost. With
        // indent "  " and two entries the result is "  get a=1\n  set b=2", and it is "" when the
        // list is empty.
        synchronized (topTbc._testVariablesUsedList)
        {
            StringBuffer sb = new StringBuffer();
            String used;
            int index = 0;
            for (Iterator<String> it = topTbc._testVariablesUsedList.iterator();
                 it.hasNext();)
            {
                used = it.next();
                if (index > 0)
                {
                    sb.append("\n"); //NLS-1
                }
                sb.append(indent + used);
                index++;
            }
            ret = sb.toString();
            topTbc._testVariablesUsedList.clear();
        }
        return ret;
    }

    public void startTest(String name, String iteration, Iterator<TestExecutionListener> listeners)
    {
        // The nearest WhilePassFailConditionContext in this context or any ancestor takes over
        // dispatch, and the listeners are then not called directly.
        WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
        if (wpfcc == null)
        {
            TestExecutionListener listener;
            while (listeners.hasNext())
            {
                listener = listeners.next();
                listener.startTestExecution(name, iteration);
            }
        }
        else
        {
            wpfcc.startTest(name, iteration, listeners);
        }
    }

    public void endTest(String name,
                    int testResult,
                    String position, Iterator<TestExecutionListener> listeners,
                    BatchResultProvider resultProvider)
    {
    	WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
    	if (wpfcc == null)
    	{
    	    TestExecutionListener listener;

    	    while (listeners.hasNext())
            {
    	        listener = listeners.next();
    	        listener.finishTestExecution(name, testResult, position, resultProvider);
            }
    	}
    	else
    	{
    		wpfcc.endTest(name, testResult, position, listeners);
    	}
    }

    /**
     * Notification of an error being reported during test execution.
     *
     * These can be reported more than once in repeat constructs and thus
     * handling if required.
     */
    public void errorReported(ErrorContext errorContext, Iterator<TestExecutionListener> listeners)
    {
        WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
        if (wpfcc == null)
        {
            TestExecutionListener listener;
            while (listeners.hasNext())
            {
                listener = listeners.next();
                listener.errorReported(errorContext);
            }
        }
        else
        {
            wpfcc.errorReported(errorContext, listeners);
        }
    }

    /**
     * @see TestExecutionListener
     */
    public void testExecutionDone(TestSummary testSummary, Iterator<TestExecutionListener> listeners)
    {
        WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
        if (wpfcc == null)
        {
            TestExecutionListener listener;
            while (listeners.hasNext())
            {
                listener = listeners.next();
                listener.testExecutionDone(testSummary);
            }
        }
        else
        {
            wpfcc.testExecutionDone(testSummary, listeners);
        }
    }

    /**
     * Initiate sending testExecution notification.
     *
     * @param name the name of the position as restored by ReportTotal test totals
     * @param position the DataSource position as restored by ReportTotal test totals
     */
    protected void startTestExecution(String name, String position, boolean isTestExecutionListener)
    {
        // notify registered listeners
       List<TestExecutionListener> listeners =
           (List<TestExecutionListener>)get("TEST_EXECUTION_LISTENER");

        if (listeners != null)
        {
            // Nothing is sent when the tool is itself a TestExecutionListener.
            if (!isTestExecutionListener)
            {
                WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
                if (wpfcc == null)
                {
                    for (TestExecutionListener listener : listeners)
                    {
                        listener.startTestExecution(name, position);
                    }
                }
                else
                {
                    wpfcc.startTest(name, position, listeners.iterator());
                }
            }
        }
    }

    /**
     * Initiate sending testExecution notification.
     *
     * @param name the name of the position as restored by ReportTotal test totals
     * @param testResult true if test succeeded
     * @param position the DataSource position as restored by ReportTotal test totals
     * @param isTestExecutionListener true if the tool is itself a TestExecutionListener
     */
    protected void finishTestExecution(String name, boolean testResult, String position, boolean isTestExecutionListener)
    {
        // notify registered listeners
        List<TestExecutionListener> listeners =
            (List<TestExecutionListener>)get("TEST_EXECUTION_LISTENER");
        if (listeners != null)
        {
            if (!isTestExecutionListener)
            {
                // A pass is passed on as 2 and a failure as 1, with no result provider.
                int result = testResult ? TestResult.SUCCESS_INT : TestResult.FAILURE_INT;
                WhilePassFailConditionContext wpfcc = getWhilePassFailConditionContext();
                if (wpfcc == null)
                {
                    for (TestExecutionListener listener : listeners)
                    {
                        listener.finishTestExecution(name, result, position, null);
                    }
                }
                else
                {
                    wpfcc.endTest(name, result, position, listeners.iterator());
                }
            }
        }
    }

    private WhilePassFailConditionContext getWhilePassFailConditionContext()
    {
        WhilePassFailConditionContext ret = null;
        TestBatchContext tbc = this;
        while (tbc != null)
        {
            if (tbc.flowConditionContext instanceof WhilePassFailConditionContext)
            {
                ret = (WhilePassFailConditionContext)tbc.flowConditionContext;
                break;
            }
            tbc = tbc.getParentTestBatchContext();
        }
        return ret;
    }

    public void resetFlowConditionContext(TestSummary summary)
    {
        if (flowConditionContext != null)
        {
            flowConditionContext.reset(this, summary);
        }
    }

    /**
     * @return the level of iteration a Browser suite is in
     */
    public int getBrowserIterationCount()
    {
        return browserIterationCount;
    }

    /**
     * Sets the level of iteration a Browser suite is in
     *
     * @param i the index of the iteration
     */
    public void setBrowserIterationCount(int i)
    {
        browserIterationCount = i;
    }

    /**
     * Sets the value provider.
     * @param valueProvider
     */
    public void setAttackValueProvider(AttackValueProvider valueProvider)
    {
        attackValueProvider = valueProvider;
    }

    /**
     * @return the PenTest attack name as the name of the value set or "" if not a
     * penetration test run
     */
    public String getCurrentSetName()
    {
        // The result is "" unless an attack value provider is set.
        String ret = "";
        if (attackValueProvider != null)
        {
            ret = attackValueProvider.getAttackName();
        }
        return ret;
    }

    /**
     * Return the raw PenTest data for this position.
     *
     * @return raw data
     */
    public Map<DataRetrievedKey, String> getPenTestData()
    {
        Map<DataRetrievedKey, String> data = null;
        if (attackValueProvider != null)
        {
            data = attackValueProvider.getMetaData();
        }
        return data;
    }

    /**
     * Gets whether to use a simple iteration mode vs resetting on each iteration
     *
     * @return T/F
     */
    public boolean getUseSimpleIteration()
    {
        boolean ret = false;
        // The result is false when there is no top suite. Otherwise the suite's advanced options
        // are read without a null check.
        TestSuite suite = mTest.getTopTestSuite();
        if (suite != null)
        {
            AdvancedExecutionOptions options = suite.getAdvancedExecutionOptions();
            ret = options.getUseSimpleIteration();
        }
        return ret;
    }

    /**
     * Gets the virtual DataSource columns positions and key's as a string
     * for this Test.  This method looks at Test's that are part of a scenario
     * and ToolTest that are run individually.
     *
     * @return String containing the position values or null
     */
    public String getRelevantDataSourcePositions()
    {
        return getDataSourcePositions(true);
    }

    /**
     * Gets the virtual DataSource columns positions and key's as a string
     * for this Test.  This method only looks at Test's that are part of a scenario, not
     * ToolTest that are run indivudually.
     *
     * @return String containing the position values or null
     */
    public String getRelevantScenarioDataSourcePositions()
    {
        return getDataSourcePositions(false);
    }

    /**
     * @param includeDSForIndividuallyRunnableTest - if true, return current
     * test position if it has multi position.
     * @return String containing the position values or null
     */
    private String getDataSourcePositions(boolean includeDSForIndividuallyRunnableTest) {
        String  ret = null;
        Test oldTest = null;
        Test curTest;

        MultiPosition mp = new MultiPosition(null);

        TestBatchContext cur = this;

        while (cur != null)
        {
            curTest = cur.mTest;
            // Only consecutive contexts for the same test are merged once. Suites with run mode 0
            // are skipped, and ToolTests are merged only when requested.
            if (oldTest != curTest)
            {
                oldTest = curTest;
                if (allowMultiPositionMerge(oldTest, includeDSForIndividuallyRunnableTest))
                    mp = MultiPosition.merge(mp, cur.getMultiPosition(  ));
            }
            cur = cur.getParentTestBatchContext();
        }

        // The result is null when no merged position exists.
        if (mp != null && mp.hasPositions( ))
        {
           ret = mp.toString();
        }
        return ret;
    }

    /**
     * Returns whether an MultiPosition allowed be merged based on options
     *
     * @param curTest
     * @param includeDSForIndividuallyRunnableTest
     * @return
     */
    private boolean allowMultiPositionMerge(Test curTest,
                                     boolean includeDSForIndividuallyRunnableTest)
    {
        boolean ret = false;
        if ((curTest instanceof TestSuite &&
            (((TestSuite)curTest).getRunMode() != TestSuite.RUN_INDIVIDUALLY)) ||
            (includeDSForIndividuallyRunnableTest &&
            (curTest instanceof ToolTest)))
        {
            ret = true;
        }
        return ret;
    }

    public boolean getCaptureAllTraffic()
    {
        return captureAllTraffic;
    }

    public void setCaptureAllTraffic(boolean captureAllTraffic)
    {
        this.captureAllTraffic = captureAllTraffic;
    }

    public DataCollectionGovernor getCollectionGovernor()
    {
        return collectionGovernor;
    }
    public void setCollectionGovernor(DataCollectionGovernor collectionGovernor)
    {
        this.collectionGovernor = collectionGovernor;
    }

    // --- Data Members -------------------------------------------------------
    private LoadtestThroughputContext loadtestThroughputContext = new LoadtestThroughputContext();


    private Test mTest;
    private ErrorView errorView;
    private boolean isDataSourceIterator;
    private Hashtable<String, Integer> testResult;
    private Hashtable<String, Long> times;
    private DataSourceException dse;
    private HashMap<String, TestLogicVariable> testLogicVariables;
    private HashMap<String, EnvironmentVariable> environmentVariables;
    private Vector<TestSuite> testLogicVariableTestSuites;
    private FlowConditionContext flowConditionContext;
    private HashMap<String, DataSource> writableDataSources;
    private TestNameOptions testNameOptions;
    private DataSourceRowOptions dataSourceRowOptions;
    private BrowserOptions browserOptions;
    private Vector<TestBatchContextEventListener> eventListeners;
    private TestBatchContext parentTestBatchContext;
    private TreeMap<String, Object> testBatchContextMap;
    private SingleIterableParameter penTestAttackParam;
    /**
     * Duplicates are prevented by storeTestVariableValue, and the list is cleared each time it is
     * read.
     */
    private final List<String> _testVariablesUsedList = Collections.synchronizedList(new Vector<String>());
    private AttackValueProvider attackValueProvider;
    private boolean penTesting;
    /**
     * The count starts at -2, meaning not started, until setBrowserIterationCount is called.
     */
    private int browserIterationCount = BROWSER_ITERATION_NOT_STARTED;

    private SecurityOptions securityOptions;

    private boolean captureAllTraffic;
    private DataCollectionGovernor collectionGovernor;
}
