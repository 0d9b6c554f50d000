/*
 * Each test builds a suite of ToolTests, lets createLoadTestConfig make its configuration, and
 * runs the configuration's prototype LoadTestRunnable with a PrivateContext whose "agent.group" is
 * the first profile. A null answer from canRun is taken as the runnable being able to run. Job
 * counts are read back from the profile by each test's report ID from TestReport.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import webtool.app.TestApp;
import webtool.imagetest.ViewImages;
import webtool.path.BrowserItem;
import webtool.project.WebProject;
import webtool.report.loadtest.TestReport;
import webtool.test.TestSuite;
import webtool.test.ToolTest;
import webtool.tool.SearchTool;
import webtool.tool.TestPathTool;

/**
 * A virtual user runs the tests of its profile's suites round robin, leaving out tests of tools
 * that can't run under load.
 */
public class LoadTestRunnableTest extends TestCase
{
	public LoadTestRunnableTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	/**
	 * Names the test and adds it to the suite, returning it so its report ID can be looked up
	 * later.
	 */
	private static ToolTest add(TestSuite suite, ToolTest test, String name)
	{
		test.setName(name);
		suite.addTest(test);
		return test;
	}

	public void testVirtualUserRunsProfileTestsRoundRobin() throws Exception
	{
		TestSuite suite = new TestSuite();
		suite.setName("Shop");
		ToolTest first = add(suite, new ToolTest(new SearchTool(), suite), "first");
		ToolTest second = add(suite, new ToolTest(new SearchTool(), suite), "second");
		ToolTest images = add(suite, new ToolTest(new ViewImages(), suite), "images");
		SimulatorConfiguration config = suite.createLoadTestConfig();
		AgentGroup profile = config.getProfiles().elementAt(0);
		// The profile gets the configuration's first instance as its manager before jobs run
		// against it.
		profile.setManager(config.getAllInstances().elementAt(0));
		PrivateContext context = new PrivateContext();
		context.put("agent.group", profile);
		context.put("agent.id", new Integer(1));
		LoadTestRunnable runnable = (LoadTestRunnable)config.getPrototype();
		runnable.setContext(context);
		assertNull(runnable.canRun(context));
		// Three runs over first, second and images: images is a ViewImages test and is left out.
		// Round robin over the other two gives first, second, first, hence the counts 2, 1 and 0.
		for (int i = 0; i < 3; i++)
			runnable.run(context);
		assertEquals(2, profile.getJobCount(TestReport.getReportID(first)));
		assertEquals(1, profile.getJobCount(TestReport.getReportID(second)));
		assertEquals(0, profile.getJobCount(TestReport.getReportID(images)));
	}

	/** A disabled test on a path stops no load test: the suite's other tests still run. */
	public void testDisabledPathTestLeftOut() throws Exception
	{
		TestSuite suite = new TestSuite();
		suite.setName("Shop");
		add(suite, new ToolTest(new SearchTool(), suite), "first");
		ToolTest path = add(suite, new ToolTest(new TestPathTool(), suite), "path");
		path.setInput(new BrowserItem(new WebProject()));
		// The path test is disabled, so canRun must still answer null despite the path input.
		path.setEnabled(false);
		SimulatorConfiguration config = suite.createLoadTestConfig();
		AgentGroup profile = config.getProfiles().elementAt(0);
		PrivateContext context = new PrivateContext();
		context.put("agent.group", profile);
		LoadTestRunnable runnable = (LoadTestRunnable)config.getPrototype();
		runnable.setContext(context);
		assertNull(runnable.canRun(context));
	}

	/** A suite whose load test has been checked saves and reads back whole. */
	public void testCheckedLoadTestSuiteReadsBack() throws Exception
	{
		TestSuite suite = new TestSuite();
		suite.setName("Shop");
		add(suite, new ToolTest(new SearchTool(), suite), "first");
		SimulatorConfiguration config = suite.createLoadTestConfig();
		PrivateContext context = new PrivateContext();
		context.put("agent.group", config.getProfiles().elementAt(0));
		LoadTestRunnable runnable = (LoadTestRunnable)config.getPrototype();
		runnable.setContext(context);
		assertNull(runnable.canRun(context));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		// The suite is written after canRun has checked it, then read back with a null project;
		// its name and single test must survive.
		suite.writeOn(out);
		out.close();
		TestSuite read = (TestSuite)TestSuite.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertEquals("Shop", read.getName());
		assertEquals(1, read.getTests().size());
	}
}
