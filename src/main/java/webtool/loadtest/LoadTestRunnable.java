/*
 * Turns a tree of test suites into a simulator runnable for load tests: each agent flattens its
 * suites into a list of runnable units and runs one unit per call to run, moving a cursor that
 * wraps around. loadTests and addTest build that list from masterTest or rootSuites, keeping only
 * units that are ready and that run in the agent group's profile. canRun checks the list, and the
 * simulator lifecycle callbacks prepare tools, assign numeric report IDs and later restore the
 * tools. writeExternal and readExternal send the suites and their data sources to remote
 * instances, splitting non-concurrent data sources into one partition per instance. The tool
 * concurrency modes and the numeric IDs are static, so every instance in the JVM shares them.
 */
package webtool.loadtest;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.RuntimePropertiesProvider;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.UnresolvedReferenceException;
import com.ellelia.simulator.api.DeploymentContext;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.SimRunnableSnapshot;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.simulator.api.view.ProfileRunnableView;
import com.ellelia.simulator.api.view.ProfileRunnableViewProvider;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.remote.ContextSerializedOutput;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.imagetest.ViewImages;
import webtool.loadtest.sim.LoadTestRunnableSnapshot;
import webtool.loadtest.sim.view.LoadTestRunnableView;
import webtool.packet.TextUsable;
import webtool.report.loadtest.TestReport;
import webtool.test.Test;
import webtool.test.TestBatchContext;
import webtool.test.TestOpenUtil;
import webtool.test.TestSuite;
import webtool.test.TestSuiteObserver;
import webtool.test.ToolTest;
import webtool.test.execution.CompositeExecutionLoop;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;
import webtool.tool.BrowserTool;
import webtool.tool.LoadTestPreparable;
import webtool.xml.XMLDictionaryCreator;

/**
 * One runnable unit per list entry, chosen by cursor; run, done and the delay getters all read the
 * same tests vector and cursor, so they must see the list that loadTests or beforeLocalStart
 * built.
 */
public class LoadTestRunnable extends SimRunnable implements ProfileRunnableViewProvider, TestSuiteObserver, RuntimePropertiesProvider {

	// I18N
	private static final String STR_TEST_SUITES = WebtoolConstants.get("test.suites");
	private static final String STR_PATH_ITEMS_CANNOT = WebtoolConstants.get("path.items.cannot.be");
	private static final String STR_PLEASE_CHANGE_FOLLOWING = WebtoolConstants.get("please.change.the.following");
	private static final String STR_NO_TESTS_RUN = WebtoolConstants.get("no.tests.to.run");
	private static final String STR_LOAD_TEST_INTERRUPTED = WebtoolConstants.get("load.test.interrupted");
	private static final String STR_GENERIC_EXCEPTION = WebtoolConstants.get("generic.exception");
	private static final String STR_CANNOT_RUN_TEST_SUITES_HAVE_NO_NAMES = WebtoolConstants.get("cannot.run.test.suites.have.no.names");
	
	/**
	 * Written first by writeExternal; readExternal accepts versions 1 to 5, but only version 5
	 * reads the list-framed layout written now.
	 */
	private static final int VERSION          = 5;

	/**
	 * Whether prototypes are created with the slower deep copy instead of a shallow copy.
	 */
	private static final boolean useDeepCopy  = false;

	/**
	 * Key under which getProperties stores the newline-separated display names of the suites that
	 * run in this profile.
	 */
	public static final String   PROP_TEST_SUITES  = STR_TEST_SUITES;

	/**
	 * These values end up in TestWrapper.concurrencyMode; run locks the test, and its tool, only
	 * for SEQUENTIAL.
	 */
	public static final int SEQUENTIAL = 0;
	public static final int CONCURRENT = 1;
	
	protected static Hashtable<String, Integer> toolConcurrencyMap = new Hashtable<String, Integer>();
	/**
	 * Any value other than SEQUENTIAL or CONCURRENT is silently ignored. The key is the exact
	 * class name, so a subclass needs its own entry.
	 */
	public static void setToolConcurrencyMode(Class<?> tool, int mode) {
		if ( (mode == SEQUENTIAL) || (mode == CONCURRENT) )
			toolConcurrencyMap.put(tool.getName(), new Integer(mode));
	}
	
	/**
	 * An unregistered class reads as SEQUENTIAL here, while isConcurrent treats an unregistered
	 * tool as concurrent.
	 */
	public static int getToolConcurrencyMode(Class<?> tool) {
		Integer mode = toolConcurrencyMap.get(tool.getName());
		if (mode != null)
			return mode.intValue();
		else
			return SEQUENTIAL;
	}
	
	protected static boolean concurrentVerbose = false;
	/**
	 * Turns on the console trace in run and returns the state just set.
	 */
	public static boolean concurrentVerbose(boolean state) {
		concurrentVerbose = state;
		return concurrentVerbose;
	}
	
	protected boolean       persistAsRelativePath = true;
	protected Test				  masterTest;
	protected Vector<TestSuite>     rootSuites = new Vector<TestSuite>();
	/**
	 * Flattened units in run order; cursor indexes into this vector.
	 */
	protected Vector<TestWrapper>   tests = new Vector<TestWrapper>();
	protected Vector<Object>            syncObjects = new Vector<Object>();
	protected int						  cursor = 0;
	protected AgentGroup  ag;
	protected String   currentState = "";  // The currently executing test.
	protected Hashtable<String, Object> loadTestData = new Hashtable<String, Object>();
	/**
	 * Data sources switched to their first partition by extractTestSuiteDataSources, mapped to the
	 * partition count; canRun clears and empties these.
	 */
	protected Hashtable<DataSource, Integer> dsPartitions = new Hashtable<DataSource, Integer>();
	/**
	 * Static and keyed by the path from getTestPath, so every runnable in the JVM reads and
	 * rebuilds the same map.
	 */
	protected static Hashtable<String, Integer> numericIDs = new Hashtable<String, Integer>();

	protected static void setId(String newId) {
	}
	
	public static String getId() {return "";}
	
	public Vector<TestSuite> getRootSuites() {return rootSuites;}
	public void		setRootSuites(Vector<TestSuite> suites) {rootSuites = suites;}

	public void      persistAsRelativePath(boolean state) {persistAsRelativePath = state;}
	public boolean   persistAsRelativePath() {return persistAsRelativePath;}
	
	/**
	 * Iterates a fresh vector, so removing through the iterator never changes tests.
	 */
	public Iterator<Test> getTests() {
		Vector<Test> theTests = new Vector<Test>();
		for (TestWrapper wrapper : tests) {
			theTests.addElement(wrapper.test);
		}
		return theTests.iterator();
	}
	
	/**
	 * Recursive check: false as soon as this suite or any nested suite has a null or blank name.
	 * Plain tests are not checked. For example, a named root holding an unnamed sub-suite returns
	 * false.
	 */
	protected boolean checkAllNames(TestSuite suite){
		boolean hasName = suite.getName() != null && suite.getName().trim().length() > 0;
		if(hasName){
		   for(Test test: suite.getTests()){
			   if(test instanceof TestSuite){
				 TestSuite subSuite = (TestSuite) test;
				 hasName = checkAllNames(subSuite);
				 if(!hasName)
					return hasName;
			   }
		   }
		   return hasName;
		}
		return hasName;
	 }

	/**
	 * Returns null when the run may start, otherwise a message for the user. loadTests runs first,
	 * so every check below sees a freshly built list.
	 */
	public String canRun(PrivateContext context) {
		
		loadTests();
		
		for (int i = 0; i < rootSuites.size(); i++) {
			TestSuite suite = rootSuites.elementAt(i);
			
			SimulatorConfiguration ltConfig = suite.getLoadTestConfig();
			// Names are required only on the master, and only for a suite whose configuration asks
			// for more than one instance.
			if (Simulator.instance().isMaster() && ltConfig.getInstanceCount() > 1) {
				if (!checkAllNames(suite))
					return STR_CANNOT_RUN_TEST_SUITES_HAVE_NO_NAMES;
			}
			
		}
		
		// Collects every test with a path item, one display name per line, so the message lists
		// them all rather than just the first.
		StringBuffer pathItemTests = null;
		for (TestWrapper wrapper : tests) {
			Test test = wrapper.test;
			if (test.hasPathItem()) {
				if (pathItemTests == null)
					pathItemTests = new StringBuffer(test.getDisplayName());
				else
					pathItemTests.append("\n" + test.getDisplayName());
			}
		}
		if (pathItemTests != null)
			return STR_PATH_ITEMS_CANNOT + "\n" + STR_PLEASE_CHANGE_FOLLOWING + "\n" + pathItemTests.toString();
		
		if (tests.size() == 0)
			return STR_NO_TESTS_RUN;
		
		// Undoes the first-partition switch made on the previous distributed write, then refreshes
		// data. On DataSourceException it returns early and dsPartitions is left as it was.
		if (masterTest != null) {
			try {
				for (Map.Entry<DataSource, Integer> entry: dsPartitions.entrySet()) {
					DataSource ds = entry.getKey();
					int nPartitions = entry.getValue();
					ds.clearFirstPartition(nPartitions);
				}
				masterTest.refreshDataSources();
			}
			catch (DataSourceException e) {
				AppLogger.logException(e);
				return WebtoolConstants.get("could.not.refresh.compound", Util.getMessage(e));
			}
			dsPartitions.clear();
		}
		return null;
	}

	/**
	 * Each call runs only the unit at cursor. The cursor wraps to 0 when past the end and advances
	 * in finally, so a unit that throws is not retried on the next call. An empty list yields an
	 * empty TestReport.
	 */
	public SimRunnableOutput run(PrivateContext context) throws InterruptedException {
		ag = (AgentGroup) context.get("agent.group");
		if (tests.size() > 0) {
			if (cursor >= tests.size())
				cursor = 0;
			setId(context.get("agent.id").toString());
			TestWrapper testWrapper = tests.elementAt( cursor );
			Test test = testWrapper.test;
			TestReport report = null;
			currentState = test.toString();
			try {
				// SEQUENTIAL holds the test's monitor and, for tool tests, the monitor of
				// tool.getTool(), so agents sharing those objects take turns. The break inside the
				// synchronized block leaves the switch, so there is no fall-through into
				// CONCURRENT.
				switch (testWrapper.concurrencyMode) {
					case SEQUENTIAL:
				        synchronized(test) {
							if (concurrentVerbose)
								System.out.println(WebtoolConstants.get("running.test.sequentially.compound", test.getName()));
							if (test instanceof ToolTest) {
								Tool tool = ((ToolTest) test).getTool();
								tool = tool.getTool();
								synchronized(tool) {
									report = doRun(test);
								}
							}
							else
								report = doRun(test);
							break;
				        }
					case CONCURRENT:
						if (concurrentVerbose)
							System.out.println(WebtoolConstants.get("running.test.concurrently.compound", test.getName()));
						report = doRun(test);
						break;
				}
			}
			finally {
				cursor++;
			}
			return report;
		}
		return new TestReport();
	}
	
	/**
	 * Only a ready tool test whose tool implements LoadTestPreparable is prepared, and it receives
	 * the shared loadTestData table.
	 */
	protected void beforeRun(Test test) {

       if (test.isReady() && test instanceof ToolTest) {
		   Tool tool = ((ToolTest) test).getTool();
		   if (tool instanceof LoadTestPreparable)
		      ((LoadTestPreparable) tool).prepareForLoadTesting(getLoadTestData());
       }
	}

	/**
	 * If restoring throws IOException, the report gets at least one failure and the error text as
	 * its result, and numeric IDs are not set.
	 */
	protected void afterRun(Test test, TestReport report) {
		if (test.isReady()) {
			try {
				 if (test instanceof ToolTest) {
					Tool tool = ((ToolTest) test).getTool();
					if (tool instanceof LoadTestPreparable)
					   ((LoadTestPreparable) tool).restoreAfterLoadTesting(getLoadTestData());
				 }
			}
			catch (IOException e) {
				if (report.getFailureCount() == 0)
					report.incrementFailureCount();
				report.setResult(new TextUsable(Util.getMessage(e)));
				return;
			}
			setReportIDs(test, report);
		}
	}
	
	/**
	 * Looks up each test by its path from getTestPath and gives -1 when no ID was recorded.
	 * worker.workOn(test) on the test itself runs after any tool tests the visitor reaches.
	 */
	protected void setReportIDs(Test test, final TestReport report) {
		ToolTestVisitor visitor = new ToolTestVisitor();
		TestWorker worker = new TestWorker() {
			public void workOn(Test test) {
				Object numericId = numericIDs.get(getTestPath(test, new StringBuffer()));
				if (numericId != null)
					report.setNumericID(((Integer)numericId).intValue());
				else
					report.setNumericID(-1);
			}
		};
		if (test instanceof TestSuite)
			visitor.visit((TestSuite)test, worker);
		worker.workOn(test);
	}

	/**
	 * A suite prepares every ready tool test in its tree and announces no job here; a single test
	 * is prepared and announced to the agent group. The execution loop then runs until canLoop is
	 * false, and the report takes its start time from the simulator clock.
	 */
	protected TestReport doRun(Test test) throws InterruptedException {
		if (test instanceof TestSuite) {
			TestWorker worker = new TestWorker() {
				public void workOn(Test test) {
					if (test.isReady())
						beforeRun(test);
				}
			};
			visitToolTests((TestSuite)test, worker);
		}
		else {
		   beforeRun(test);
		   
		   ag.jobStarted(TestReport.getReportID(test));
		}
		long relStartTime = Simulator.instance().getRunTimeMs();
		
		TestReport report = null;
		try {
			ExecutionMode execMode = ag.getManager().getInfo().getExecMode();
			ExecutionData data = new ExecutionData(execMode, null, 1, test.createTestBatchContext(), null);
			ExecutionLoop loop = new CompositeExecutionLoop(test.createExecutionLoop(data));
			while (loop.canLoop())
				loop.loop();
			report = test.createReport();
			if(report != null) report.setExecMode(execMode);
			// A loop that reported no success still returns a report, but with a failure counted.
			if(report != null && !data.isSuccess()) report.incrementFailureCount();
		}
		catch (Exception e)	{
			// The catch swallows InterruptedException, so the interrupt flag is set again for the
			// calling thread to see.
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			if (report == null)
				report = test.createReport();
			if (report != null)
				reportTestException(e, report, Simulator.instance().getRunTimeMs() - relStartTime);
			
			AppLogger.firewall("Attempting to execute invalid code!");
			
			// An exception with no message is wrapped in one with a readable message before
			// logging, and the original is kept as the cause.
			if (e.getMessage() == null) {
		    	Exception wrap = null;
		    	if (e instanceof InterruptedException)
		    		wrap = new Exception(STR_LOAD_TEST_INTERRUPTED, e);
		    	else
		    		wrap = new Exception(STR_GENERIC_EXCEPTION, e);
		    	AppLogger.logException(wrap);
		    }
			else {
				AppLogger.logException(e);
			}
		}
		if (report != null)
			report.setRelativeStartTime(relStartTime);
		
		// Restores every ready tool test in a suite against the one suite report. A null report is
		// passed on unchanged to afterRun.
		if(test instanceof TestSuite){
			final TestReport suiteReport = report;
			TestWorker worker = new TestWorker() {
				public void workOn(Test test) {
					afterRun(test, suiteReport);
				}
			};
			visitToolTests((TestSuite)test, worker);
			if (report != null)
				setReportIDs(test, report);
		} else
		   afterRun(test, report);
		return report;
}

	/**
	 * The execution time statistics hold one value, the elapsed run time. The failure count is
	 * raised to one only if it is still zero, so an earlier failure is not counted twice.
	 */
	protected void reportTestException(Exception e, TestReport report, long runTime) {
		LongStats execTime = new LongStats();
		execTime.newValue(runTime);
		report.setExecTime(execTime);
		if (report.getFailureCount() == 0)
			report.incrementFailureCount();
		report.setResult(new TextUsable(Util.getMessage(e)));
	}

	public void onDeploy(DeploymentContext context) {
	}
	
	public void onRemotePrototype(SimRunnable remotePrototype) {
	}
	
	/**
	 * True once cursor reaches the end; a later run call wraps the cursor and starts again from
	 * the first unit.
	 */
	public boolean done() {
		if( cursor >= tests.size() )
			return true;
		return false;
	}
	
	/**
	 * The copy gets its own cursor, but it also takes on the relative-path flag.
	 */
	public SimRunnable prototype() {
		SimRunnable prototype = null;
		if (useDeepCopy) {
			prototype = getDeepCopy();
		}
		else {
			prototype = getShallowCopy();
		}
		((LoadTestRunnable)prototype).persistAsRelativePath(persistAsRelativePath);
		return prototype;
	}

	/**
	 * Sends each known event type to its hook; any other type is ignored.
	 */
	public void simCallback(SimEvent event) {
		switch (event.getType()) {
			case 1002:
				beforeGlobalStart();
				break;
			case 1003:
				afterGlobalStop();
				break;
			case 1004:
				beforeLocalStart( event.getPrivateContext() );
				break;
			case 1005:
				afterLocalStop( event.getPrivateContext() );
				break;
			case 1:
				beforeProfileRemove( event.getPrivateContext() );
				break;
			case 2:
				afterProfileRename( event.getPrivateContext() );
				break;
		}
	}

	/**
	 * Removes the profile name from every suite reachable from masterTest, which must be a
	 * non-null TestSuite here.
	 */
	protected void beforeProfileRemove(PrivateContext context) {
		final Object profileName = context.get("agent.group.id");
		TestWorker w = new TestWorker() {
			public void workOn(Test test) {
				if (test instanceof TestSuite)
					((TestSuite)test).removeProfileName(profileName.toString());
			}
		};
		new SuiteVisitor().visit((TestSuite)masterTest, w);
	}
	
	/**
	 * removeProfileName returns true only if the old name was present, so only suites that ran in
	 * the old profile are given the new name.
	 */
	protected void afterProfileRename(PrivateContext context) {
		final Object newProfileName = context.get("agent.group.id");
		final Object oldProfileName = context.get("old.agent.group.id");
		if (oldProfileName != null) {
			TestWorker w = new TestWorker() {
				public void workOn(Test test) {
					if (test instanceof TestSuite) {
						TestSuite suite = (TestSuite)test;
						if (suite.removeProfileName(oldProfileName.toString()))
							suite.addProfileName(newProfileName.toString());
					}
				}
			};
			new SuiteVisitor().visit((TestSuite)masterTest, w);
		}
	}
	
	protected void beforeGlobalStart() {
		WebtoolApp.setLoadTesting(true);
	}

	/**
	 * Clears the partitions only for non-concurrent data sources held directly by the root suites,
	 * then turns off the load-testing flag.
	 */
	protected void afterGlobalStop() {
		for (TestSuite testSuite : rootSuites ) {
			Iterator<DataSource> dsIt = testSuite.getDataSources();
			while (dsIt.hasNext()) {
				DataSource ds = dsIt.next();
				if (!ds.isConcurrent())
				   ds.clearPartition();
			}
		}
		WebtoolApp.setLoadTesting(false);
	}
	
	protected void setUseErrorStream(boolean use) {
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		app.setUseErrorStream(use);
	}

	/**
	 * On non-master instances the list is rebuilt from rootSuites, filled by readExternal or
	 * setCommonData; the master keeps the list canRun built. Tools are then prepared and the
	 * numeric IDs recomputed before any run.
	 */
	protected void beforeLocalStart( PrivateContext context ) {
	   setUseErrorStream(false);
	   syncObjects.removeAllElements();
	   if (!Simulator.instance().isMaster()) {
		   tests.removeAllElements();
		   for (TestSuite next : rootSuites)
			  addTest(next);
	   }
	   setUseErrorStream(false);
	   prepareTests();
	   for (TestSuite test: rootSuites)
		  createNumericIDs(test);
	}

	/**
	 * Turns the error stream back on and runs the same visitor in the opposite mode to undo
	 * prepareTests.
	 */
	protected void afterLocalStop( PrivateContext context ) {
		setUseErrorStream(true);
		setUseErrorStream(true);
		restoreTests();
	}

	public ProfileRunnableView getProfileRunnableView() {
		return new LoadTestRunnableView(this);
	}
	
	/**
	 * Each root suite is reloaded from its file when that file exists, otherwise copied with
	 * CopyUtil and pointed back to the same file. Load and copy errors are logged, not thrown.
	 */
	protected SimRunnable getDeepCopy() {
		LoadTestRunnable prototype = new LoadTestRunnable();
		Vector<TestSuite> testCopies = new Vector<TestSuite>();
		TestSuite testCopy = null;

		for( int i = 0; i < rootSuites.size(); i++ ) {
		   TestSuite test = rootSuites.elementAt( i );
		   BaseLocation file = test.getFile();
		   if (file != null && file.exists()) {
			  try {
				 testCopy = ( TestSuite ) TestOpenUtil.load(file, App.getApp());
			  }
			  catch ( IOException ioe ) {
				 Log.component().error( ioe.getMessage(), ioe );
			  }
			  catch ( ClassNotFoundException cnfe ) {
				 Log.component().error( cnfe.getMessage(), cnfe );
			  }
			  catch ( InterruptedException e ) {
				 Log.component().error( e.getMessage(), e );
			  }
		   }
		   else {
			  try {
				 testCopy = ( TestSuite ) CopyUtil.copy( test );
			  }
			  catch ( CopyFailedException cfe ) {
				 Log.component().error( cfe.getMessage(), cfe );
			  }
			  if ( testCopy != null )
				  testCopy.setFile(file);
		   }
		   testCopies.add(testCopy);
		   prototype.addTest( testCopy );
		}
		prototype.rootSuites = testCopies;
		if( prototype.tests.size() > 0 )
			prototype.currentState = prototype.tests.elementAt( 0 ).test.toString();
		return prototype;
	}
	
	/**
	 * The vectors are new, but the TestSuite and TestWrapper objects are shared with this
	 * runnable, so concurrencyMode changes are seen by every copy.
	 */
	protected SimRunnable getShallowCopy() {
		LoadTestRunnable prototype = new LoadTestRunnable();
		prototype.setMasterTest(masterTest);
		prototype.tests = new Vector<TestWrapper>(tests);
		prototype.rootSuites = new Vector<TestSuite>(rootSuites);
		if( prototype.tests.size() > 0 )
			prototype.currentState = prototype.tests.elementAt( 0 ).test.toString();
		return prototype;
	}
	
	public void setMasterTest(Test test) {
		masterTest = test;
	}
	
	public Test getMasterTest() {
		return masterTest;
	}
	
	public void clear() {
		rootSuites.removeAllElements();
		tests.removeAllElements();
	}

	/**
	 * A set masterTest replaces all root suites and must be a TestSuite. The list is always
	 * rebuilt from scratch, and the method always returns true.
	 */
	public boolean loadTests() {
		tests.removeAllElements();
		if (masterTest != null) {
			rootSuites.removeAllElements();
			rootSuites.add((TestSuite)masterTest);
		}
		for (Test test : rootSuites)
			addTest( test );
		return true;
	}

	/**
	 * Tool classes not in the map count as concurrent.
	 */
	protected boolean isConcurrent(Tool tool) {
		Object mode = toolConcurrencyMap.get(tool.getClass().getName());
		if (mode != null) {
			if (((Integer)mode).intValue() == CONCURRENT)
				return true;
			return false;
		}
		else
			return true;
	}

	protected void prepareTests() {
		for (TestWrapper testWrapper : tests) {
			prepareTest(testWrapper);
		}
	}
	
	/**
	 * Each unit starts as CONCURRENT before the visitor runs, and restoreTest later runs the same
	 * visitor with false.
	 */
	protected void prepareTest(TestWrapper testWrapper) {
		testWrapper.concurrencyMode = LoadTestRunnable.CONCURRENT;
		TestVisitor visitor = new TestVisitor(true, this, testWrapper);
		visitor.visit(testWrapper.test);
	}

	protected void restoreTests() {
		for (TestWrapper testWrapper : tests) {
			restoreTest(testWrapper);
		}
	}
	
	protected void restoreTest(TestWrapper testWrapper) {
		TestVisitor visitor = new TestVisitor(false, this, testWrapper);
		visitor.visit(testWrapper.test);
	}
	
	/**
	 * Walks into every suite, ready or not, but calls the worker only for tool tests whose whole
	 * ancestor chain is ready.
	 */
	protected void visitToolTests(TestSuite root, final TestWorker w) {
		NamedObjectVisitor suiteVisitor = new NamedObjectVisitor() {
			public void visit(Object obj) {
				if (obj instanceof NamedObject)
					visitNamedObject((NamedObject)obj);
				if (obj instanceof TestSuite) {
					for (Test test : ((TestSuite)obj).getTests())
						visit(test);
					return;
				}
			}
			public void visitNamedObject(NamedObject o) {
				if (o instanceof ToolTest && isTestReady((Test)o)) {
					w.workOn( (Test)o );
				}
			}
		};
		suiteVisitor.visit(root);
	}
	
	/**
	 * Walks up the parent chain and stops at the first suite that is not ready. For example, a
	 * ready test inside a disabled-ready parent returns false.
	 */
	protected boolean isTestReady(Test test) {
	   boolean isReady = test.isReady();
	   TestSuite parent = test.getParentTestSuite();
	   while (isReady && parent != null) {
		  isReady = parent.isReady();
		  parent = parent.getParentTestSuite();
	   }
	   return isReady;
	}
	
	/**
	 * Builds the path from leaf to root with a slash after each name. A test "Login" in root suite
	 * "Main" gives "Login/Main/".
	 */
	protected String getTestPath(Test test, StringBuffer path) {
		path.append(test.getName() + "/");
		TestSuite parentSuite = test.getParentTestSuite();
		if (parentSuite == null)
			return path.toString();
		else
			return getTestPath(parentSuite, path);
	}
	
	/**
	 * Clears the shared map, numbers the tool tests from 0 in visit order, and then gives the test
	 * itself the next number. The one-element array lets the anonymous worker change the counter.
	 */
	protected void createNumericIDs(Test test) {
		numericIDs.clear();
		final int[] index = {0};
		ToolTestVisitor visitor = new ToolTestVisitor();
		TestWorker worker = new TestWorker() {
			public void workOn(Test test ) {
				numericIDs.put(getTestPath(test, new StringBuffer()), new Integer(index[0]++));
			}
		};
		if (test instanceof TestSuite)
			visitor.visit((TestSuite)test, worker);
		worker.workOn( test );
	}
	
	/**
	 * A suite that is individually runnable and not a data-source iterator is split into its
	 * children; any other suite is added as one unit. Tool tests whose tool is a browser,
	 * dictionary creator or image viewer are never added.
	 */
	protected void addTest(Test test) {
		NamedObjectVisitor testVisitor = new NamedObjectVisitor() {
			public void visit(Object obj) {
				if (obj instanceof NamedObject)
					visitNamedObject((NamedObject)obj);
				if (obj instanceof TestSuite) {
					TestSuite testSuite = (TestSuite)obj;
					if (testSuite.individuallyRunnable() && !testSuite.isDataSourceIterator()) {
						for (Test test : testSuite.getTests())
							visit(test);
						return;
					}
				}
			}
			public void visitNamedObject(NamedObject namedObject) {
				if (namedObject instanceof ToolTest) {
					ToolTest test = (ToolTest)namedObject;
					if (test.getTool() instanceof BrowserTool)
						return;
					if (test.getTool() instanceof XMLDictionaryCreator)
						return;
					if (test.getTool() instanceof ViewImages)
						return;
					checkAndAdd(test);
				}
				else if (namedObject instanceof TestSuite) {
					TestSuite testSuite = (TestSuite)namedObject;
					if (!testSuite.individuallyRunnable() || testSuite.isDataSourceIterator())
						checkAndAdd((Test)namedObject);
				}
			}
			// For enabled tool tests, the tool and every ToolReference among its outputs must
			// resolve, or UnresolvedReferenceException is thrown. A test is added only if it and
			// its ancestors are ready, or it is enabled and has a path item for canRun to name, and
			// its suite runs in the current agent group's profile.
			protected void checkAndAdd(Test test) {
				AgentGroup ag = (AgentGroup) context.get("agent.group");
				test.refreshNamedObjects();
				if(test instanceof ToolTest && test.isEnabled()){
					ToolTest tt = (ToolTest) test;
					Tool tool = tt.getTool();
					if(!checkToolReference(tt, tool))
						return;
					Set<?> set = ToolUtil.getAllOutputs(tool);
					Iterator<?> itr = set.iterator();
					while(itr.hasNext()){
						if(!checkToolReference(tt, itr.next()))
							return;
					}
				}
				// A non-suite test must have a parent suite here, because the parent's profile
				// decides whether it runs.
				if(isTestReady(test) || (test.isEnabled() && test.hasPathItem())) {
					if(test instanceof TestSuite) {
						if(((TestSuite)test).runsInProfile(ag.getName()))
							tests.add(new TestWrapper( test ));
					}
					else{
						TestSuite parent = test.getParentTestSuite();
						if(parent.runsInProfile(ag.getName()))
							tests.add(new TestWrapper( test ));
					}
				}
			}
			// Returns true for anything that is not a ToolReference. A reference is refreshed
			// against the test, and one that still has no tool throws.
			private boolean checkToolReference(ToolTest tt, Object obj) {
				if(obj instanceof ToolReference){
					ToolReference tr = (ToolReference) obj;
					tr.refresh(tt);
					Tool t = tr.getTool();
					if(t == null){
						throw new UnresolvedReferenceException(null, tt.toString());
					}
				}
				return true;
			}
		};
		testVisitor.visit(test);
	}

	/**
	 * doRun announces a single test itself but not the tests inside a suite; this handler
	 * announces each non-suite test whose start is reported.
	 */
	public synchronized void testSuiteEvent(Test test, int eventType, TestBatchContext tbc) {
		if (eventType == TEST_STARTED && !(test instanceof TestSuite)) {
			ag = (AgentGroup) context.get("agent.group");
			ag.jobStarted(TestReport.getReportID(test));
		}
	}
	
	/**
	 * Swaps both kinds of slash for the platform separator. For example, "a\\b/c" becomes "a/b/c"
	 * on Unix.
	 */
	protected String normalizePath(String path) {
		char[] norm = path.toCharArray();
		for (int i = 0; i < norm.length; i++) {
			if (norm[i] == '\\' || norm[i] == '/')
				norm[i] = File.separatorChar;
		}
		return new String(norm);
	}

   /**
    * Partition count, instance serial and profile serial come from the output's context. It
    * assumes PROFILE_SERIAL is present whenever both instance keys are.
    */
   public synchronized void writeExternal(SerializationOutput out) throws IOException {
	  out.writeIntVersion(LoadTestRunnable.VERSION);
	  int partitionCount = -1;
	  int partitionIndex = -1;
	  int profileIndex = -1;
		
	  if (out instanceof ContextSerializedOutput) {
		 Hashtable<Integer, Integer> context = ((ContextSerializedOutput)out).getContext();
		 if (context.containsKey(ContextSerializedOutput.INSTANCE_COUNT) &&
			 context.containsKey(ContextSerializedOutput.INSTANCE_SERIAL)) {
			  partitionCount = context.get(ContextSerializedOutput.INSTANCE_COUNT).intValue();
			  partitionIndex = context.get(ContextSerializedOutput.INSTANCE_SERIAL).intValue();
			  profileIndex = context.get(ContextSerializedOutput.PROFILE_SERIAL).intValue();
		 }
	  }
	  // Suites are written only when the configuration is not written to a file and this is the
	  // first profile; otherwise an empty list is written.
	  boolean writeCommonData = !SimulatorConfiguration.isWriteToFile() && (profileIndex == 0);
	  int size = writeCommonData ? rootSuites.size() : 0;

	  out.startList("rootSuite", size);
	  
	  for (TestSuite test : writeCommonData ? rootSuites : new Vector<TestSuite>()) {
		 out.prepareForListItem();
		 // During writeOn the load-test configuration is detached and a blank name is replaced by
		 // the display suffix; both are restored right after.
		 SimulatorConfiguration bak = test.getLoadTestConfig();
		 test.setLoadTestConfig(null);
		 String bakName = test.getName();
		 if (bakName == null || (bakName != null && bakName.length() == 0))
			 test.setName(test.getDisplaySuffix());
		 test.writeOn(out);
		 test.setName(bakName);
		 test.setLoadTestConfig(bak);
		 Map<String, List<DataSource>> testDataSourceMap = new HashMap<String, List<DataSource>>();
		 extractDataSourcesDepthFirst(out, test, testDataSourceMap, partitionCount, partitionIndex);
		 // For each suite the layout is the suite, then a list of entries, each holding a test
		 // path, a count and that many data sources. readExternal version 5 reads it back in the
		 // same order.
		 out.startList("dataSourceMapping", testDataSourceMap.size());
		 for (Map.Entry<String, List<DataSource>> entry: testDataSourceMap.entrySet()) {
			out.prepareForListItem();
			String testPath = entry.getKey();
			List<DataSource> tableDataSources = entry.getValue();
			out.writeUTF(testPath, "testPath");
			int dsSize = tableDataSources.size();
			out.writeInt(dsSize, "dsCount");
			for (DataSource ds : tableDataSources) {
			   ds.writeOn(out);
			}
		 }
	     out.endList();
	  }
	  out.endList();
   }
   
   /**
    * A disabled suite and everything under it are skipped. Each enabled suite adds one map entry
    * keyed by its path.
    */
   protected void extractDataSourcesDepthFirst(SerializationOutput out, TestSuite rootSuite, Map<String, List<DataSource>> dsMap, int partitionCount, int partitionIndex) throws IOException, DataSourceException {
	  if (!rootSuite.isEnabled())
		  return;
	  extractTestSuiteDataSources(out, rootSuite, dsMap, partitionCount, partitionIndex);
	  for (Test test : rootSuite.getTests()) {
		  if (test instanceof TestSuite) {
			  TestSuite subSuite = (TestSuite)test;
			  extractDataSourcesDepthFirst(out, subSuite, dsMap, partitionCount, partitionIndex);
		  }
	  }
   }
   
   /**
    * A non-concurrent source is split only with a positive count and a non-negative index, and
    * empty partitions are dropped. A concurrent source is sent only when it does not allow
    * transfer. Every kept source is sent as a table.
    */
   protected void extractTestSuiteDataSources(SerializationOutput out, TestSuite test, Map<String, List<DataSource>> dsMap, int partitionCount, int partitionIndex) throws IOException, DataSourceException {
	   Vector<DataSource> partitions = new Vector<DataSource>();
	   Iterator<DataSource> it = test.getDataSources();
	   while (it.hasNext()) {
		   DataSource source = it.next();
		   if (!source.isConcurrent()) {
			   if (partitionCount > 0 && partitionIndex >= 0) {
				   DataSource partition = source.createPartition(partitionCount, partitionIndex, "");
				   if(partition.getRowCount() > 0){
					   partitions.add(partition);
					   // For example, with count 3 and index 1, the local source is switched to
					   // its first partition of 3 and stored with 3 so canRun can clear it later.
					   if (partitionIndex == 1) {
						   source.useFirstPartition(partitionCount, "");
						   dsPartitions.put(source, new Integer(partitionCount));
					   }
				   }
			   }
		   }
		   else {
			   if (!source.allowTransfer())
				   partitions.add(source);
		   }
	   }
	   Vector<DataSource> tables = new Vector<DataSource>();
	   it = partitions.iterator();
	   while (it.hasNext()) {
		   DataSource source = it.next();
		   if (source.isTable())
			  tables.add(source);
		   else
			  tables.add(source.createAsTable(source.getName(), false));
	   }
	   String path = getTestPath(test, new StringBuffer());
	   dsMap.put(path, tables);
   }

	/**
	 * Clears both lists before reading. Version 2 reads one extra boolean and then falls into the
	 * version 1 parsing, which throws all the data away. Version 4 reads one extra boolean and
	 * falls into version 3.
	 */
	public synchronized void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException {
	   rootSuites.removeAllElements();
	   tests.removeAllElements();
	   
	   int version = in.readIntVersion();
	   
	   switch( version ) {
		  case 2:
			 in.readBoolean(""); //read and ignore hasCommonData delimiter when version < 3
		  case 1:
			 int size = in.readInt("rootSuitesSize");
			 for( int i=0; i<size; i++ ) {
				 in.readUTF("rootSuite");
			 }
			 size = in.readInt("testSize");
			 for( int i=0; i<size; i++ ) {
			    Test.readFrom(in, null);
			 }
			 break;
		  case 4:
			 in.readBoolean("hasCommonData");
		  case 3:
			 size = in.readInt("rootSuitesSize");
			 for( int i=0; i<size; i++ ) {
				 TestSuite rootTest = (TestSuite) Test.readFrom(in, null);
				 rootSuites.add(rootTest);
				 int tstCount = in.readInt("testDataSourceMapSize");
				 for (int testIndx = 0; testIndx < tstCount; testIndx++) {
					 String testPath = in.readUTF("testPath");
					 // A path with no matching suite still has its data sources read and refreshed
					 // to keep the stream in step, but they are then dropped.
					 TestSuite subSuite = getTestByPath(rootTest, testPath);
					 int dsCount = in.readInt("dsCount");
					 for (int dsIndx = 0; dsIndx < dsCount; dsIndx++) {
					    DataSource ds = DataSource.readFrom( in, rootTest );
					    ds.refresh();
					    if (subSuite != null)
					       subSuite.replaceDataSource(ds);
					 }
				 }
			 }
			 break;
		  case 5:
			 size = in.startList("rootSuite");
			 for( int i=0; i<size; i++ ) {
				 in.prepareForListItem();
				 TestSuite rootTest = (TestSuite) Test.readFrom (in, null);
				 rootSuites.add(rootTest);
				 int tstCount = in.startList("dataSourceMapping");
				 for (int testIndx = 0; testIndx < tstCount; testIndx++) {
					 in.prepareForListItem();
					 String testPath = in.readUTF("testPath");
					 TestSuite subSuite = getTestByPath(rootTest, testPath);
					 int dsCount = in.readInt("dsCount");
					 for (int dsIndx = 0; dsIndx < dsCount; dsIndx++) {
					    DataSource ds = DataSource.readFrom( in, rootTest );
					    ds.refresh();
					    if (subSuite != null)
					       subSuite.replaceDataSource(ds);
					 }
				 }
			     in.endList();				 
			 }
			 in.endList();
			 break;
	      default:
	    	 throw new UnsupportedVersion( version );
	   }
	}
	
	/**
	 * Depth-first search that returns the first suite whose full leaf-to-root path equals
	 * testPath, or null. Plain tests are skipped.
	 */
	protected TestSuite getTestByPath(TestSuite rootSuite, String testPath) {
		TestSuite theTest = null;
		if (testPath.equals(getTestPath(rootSuite, new StringBuffer())))
			return rootSuite;
		for (Test test: rootSuite.getTests()) {
			if (!(test instanceof TestSuite))
				continue;
			theTest = getTestByPath((TestSuite)test, testPath);
			if (theTest != null)
				break;
		}
		return theTest;
	}
	
	/**
	 * Takes the provider's vector itself, not a copy, so both runnables share one rootSuites list.
	 */
	public void setCommonData(SimRunnable r) {
		LoadTestRunnable commonDataProvider = (LoadTestRunnable) r;
		setRootSuites(commonDataProvider.getRootSuites());
	}
	
	public boolean isCommonDataProvider() {
		if (rootSuites.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Lists the display name of every suite under masterTest that runs in this agent group's
	 * profile, each followed by a newline. If masterTest is not a suite, the inherited properties
	 * come back unchanged.
	 */
	public Properties getProperties() {
		Properties props = super.getProperties();
		
		if (!(masterTest != null && masterTest instanceof TestSuite))
			return props;
		
		final AgentGroup ag = (AgentGroup) context.get("agent.group");
		
		final Vector<String> suiteStrings = new Vector<String>();
		NamedObjectVisitor suiteVisitor = new NamedObjectVisitor() {
			public void visit(Object obj) {
				super.visit(obj);
				if (obj instanceof TestSuite) {
					TestSuite suite = (TestSuite)obj;
					for (Test test : suite.getTests())
						visit(test);
					return;
				}
			}
			public void visitNamedObject(NamedObject o) {
				if (o instanceof TestSuite) {
					TestSuite suite = (TestSuite)o;
					if (suite.runsInProfile(ag.getName()))
						suiteStrings.add(suite.getDisplayName());
				}
			}
		};
		suiteVisitor.visit(masterTest);
		
		StringBuffer names = new StringBuffer();
		for (String str : suiteStrings) {
			names.append(str);
			names.append("\n");
		}
		
		props.setProperty(PROP_TEST_SUITES, new String(names));
		
		return props;
	}

	/**
	 * currentState is the last test started by run, or the first unit for a new prototype.
	 */
	public SimRunnableSnapshot getSnapshot() {
		LoadTestRunnableSnapshot snap = new LoadTestRunnableSnapshot();
		snap.setState(currentState);
		return snap;
	}

	/**
	 * Reads the unit just run, at cursor-1, so run must have been called at least once.
	 */
	public long getAfterDelay(){
		Test lastCompletedTest = tests.elementAt(cursor-1).test;
		return lastCompletedTest.getAfterDelay();
	}

	public long getBeforeDelay(){
		Test lastCompletedTest = tests.elementAt(cursor-1).test;
		return lastCompletedTest.getBeforeDelay();
	}

	public int getDelayType() {
		return 0;
	}

	/**
	 * The same mutable table goes to both prepareForLoadTesting and restoreAfterLoadTesting, so
	 * tools can share state across the run.
	 */
	public Hashtable<String, Object> getLoadTestData() {
		return loadTestData;
	}
}
