package webtool.test;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.MultiPosition;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ConsoleComponent;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.net.InetAddressProvider;
import com.ellelia.reporting.TestGroup;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.SimInterrupt;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.NamedObjectUtil;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationCompletedListener;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.DynamicComboIterator;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.diff.RegressionOptions;
import webtool.encoder.CustomEncoderUser;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentsTab;
import webtool.file.Loader;
import webtool.gui.PerspectiveChangedEvent;
import webtool.gui.PerspectivesManager;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.loadtest.LoadTestOptions;
import webtool.loadtest.LoadTestRunnable;
import webtool.loadtest.LoadtestPlugIn;
import webtool.loadtest.NamedObjectVisitor;
import webtool.loadtest.sim.component.soatest.TestSuiteLoadTestOptions;
import webtool.loadtest.sim.view.LoadTestViewConfig;
import webtool.loadtest.sim.view.tree.LoadTestTreeUtil;
import webtool.messaging.CookiePot;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.report.loadtest.TestReport;
import webtool.scripting.DefaultContext;
import webtool.security.KeyStoreDataUser;
import webtool.site.AuxStrings;
import webtool.test.execution.CompositeExecutionLoop;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;
import webtool.test.execution.TestExecutionUtil;
import webtool.test.execution.TestLogicLoopFactory;
import webtool.test.execution.TestSuiteLoadTestHelper;
import webtool.test.grs.TestGRSSettings;
import webtool.test.grs.TestRequirementSettings;
import webtool.test.logic.TestLogic;
import webtool.tool.StatusConstants;
import webtool.util.LoadTestStatusIndicator;
import webtool.xml.encryption.Encryption;

/**
 * <p>Abstract representation of a test. Derived classes implement the particular type
 * of the test such as a function test or a URL test. Also, such a test describes how the
 * test is run. This class does not represent the test results; results are
 * reported with the TestSummary class.</p>
 *
 */
public abstract class Test extends DefaultContext implements BaseLocationProvider, ControlFactory,
		CustomEncoderUser, DataSourceUser, DeserializationCompletedListener, DisableProvider, KeyStoreDataUser,
		NamedObject, NamedObjectProvider, ReadyProvider, ReferenceableObject, RelocatableBranch, ResultWindowUser,
		StatusConstants, TabsInterface, ToolProvider, ToolUsable
{

	public static final String NL_EXTENSION;
	private static final String NL_TEST = "test";
	/**
	 * Notification key set to value "importing" when an item i being imported.
	 */
	static final String NL_IMPORTING = "importing";
	private static final int VERSION = 14;
	/**
	 * Status of the test summary after test run.
	 */
	private int runStatus = 0;
	/**
	 * The test file.
	 */
    protected transient BaseLocation file;
	/**
	 * Parent test suite.
	 */
    protected transient Branch parent;
	/**
	 * File size for persistence check.
	 */
	transient long checksum;
	/**
	 * A flag that indicates whether the test has an incompatibility
	 * with a file protocol.
	 */
	transient boolean isCorrupted = false;
	/**
	 * Test tree panel.
	 */
	transient TestTreePanel testTreePanel;
	/**
	 * Visual node.
	 */
	protected transient TestTreeNode node;

	/**
	 * Is Test referenced by another test (call).
	 */
	private transient boolean isReferenced = false;
	/**
	 * Enabled state.
	 */
	private boolean enabled;
	/**
	 * Name of this test.
	 */
	private String name;
	/**
	 * Configuration for one of the Load Test rows.
	 */
	private SimulatorConfiguration loadTestConfig;
	/**
	 * Identifier of this test. Used in load test views for identification.
	 */
    private int testID;
	/**
	 * Time when this test started execution, or -1 if it hasn't started yet.
	 */
	private transient long startTime = -1L;
	private TestSoapInterface soapInterface;
    /**
     * Settings related to execution and reporting of this test.
     */
	protected ReportingSettings reportingSettings;
    protected TestLogic testLogic;
    protected EnvironmentConfiguration environmentConfig;

    static
    {
        // NL_EXTENSION is assigned inside the call, so the final constant and the registered MIME
        // extension always match: "wkj" under MelriRix, "tst" otherwise.
        MIMEType.setApplicationTestExt(NL_EXTENSION = WebtoolApp.isMelriRix() ? "wkj" : "tst");
		try
		{
			// Class.forName initializes the Encryption class now. A missing class is ignored.
			Class.forName(Encryption.class.getName());
		}
		catch(ClassNotFoundException cnfe)
		{
		}
    }

	/**
	 * <p>Constructs the test with a specific name.</p>
	 * @param theName  the name of the test
	 */
	public Test(String theName, TestSuite parent)
	{
		reportingSettings = new ReportingSettings();
		name = theName;
		file = null;
        testTreePanel = null;
		node = null;
		enabled = true;
		this.parent = parent;
		loadTestConfig = null;
		// The feature may not be registered yet, which leaves this null. show() looks it up again.
		soapInterface = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
	}

	/**
	 * Checks whether this test can run by itself.
	 * @return <code>true</code> if this test can run by itself or <code>false</code> otherwise
	 */
	public final boolean canRunStandalone()
	{
		return isReady();
	}

	/**
	 * Returns the length of time in milliseconds that this test waits before
	 * actually running the test.
	 * @return the delay in milliseconds in which this test waits
	 */
	public long getBeforeDelay()
	{
		return getTestLogic().getBeforeDelay();
	}

	/**
	 * Returns the length of time in milliseconds that this test waits after
	 * actually running the test.
	 * @return the delay in milliseconds in which this test waits
	 */
	public long getAfterDelay()
	{
		return getTestLogic().getAfterDelay();
	}

	/**
	 * Sets the length of time before this test may be run.
	 * @param delay the length of time in milliseconds after which the test
	 * may be run.
	 */
	public void setBeforeDelay(long delay)
	{
		getTestLogic().setBeforeDelay(delay);
	}

	/**
	 * Sets the length of time after this test has been run that another test
	 * may be run.
	 * @param delay the length of time in milliseconds after which this test
	 * may be run.
	 */
	public void setAfterDelay(long delay)
	{
		getTestLogic().setAfterDelay(delay);
	}

	/**
	 * Checks whether a delay before the test is set. If individuallyRunnable is true, the delay
	 * only counts it the test is individually runnable.
	 * @param individuallyRunnable if <code>true</code> test is individually runnable
	 * @return <code>true</code> if delay before a test to run is set, <code>false</code> otherwise
	 */
	public boolean hasBeforeDelay(boolean individuallyRunnable)
	{
		return getTestLogic().hasBeforeDelay(individuallyRunnable);
	}

	/**
	 * Checks whether a delay after a test is set. If individuallyRunnable is true, the delay
	 * only counts if the test is individually runnable.
	 * @param individuallyRunnable if <code>true</code> test is individually runnable
	 * @return <code>true</code> if delay after a test is set, <code>false</code> otherwise
	 */
	public boolean hasAfterDelay(boolean individuallyRunnable)
	{
		return getTestLogic().hasAfterDelay(individuallyRunnable);
	}


	/**
	 * Questions whether this test references a path item.
	 * @return true if this test references a path item
	 */
	public abstract boolean hasPathItem();

	/**
	 * Returns an integer uniquely identifying this test.
	 * @return test identifier
	 */
	public int getTestIdentifier()
	{
		return testID;
	}

	/**
	 * Sets an integer uniquely identifying this test.
	 * @param id the identifier to be set for this test
	 */
	public final void setTestIdentifier(int id)
	{
		this.testID = id;
	}

	/**Sets this test's identifier to the next free identifier
	 * of the given provider.
	 * @param idProvider the test suite providing the new identifier
	 * @param recursive whether nested tests should also be assigned
	 * new identifiers
	 */
	public void setNewIdentifier(TestSuite idProvider, boolean recursive)
	{
		// This base version ignores recursive and draws one identifier from the provider.
		setTestIdentifier(idProvider.getNewIdentifier());
	}

	public final void setNewIdentifier(TestSuite idProvider)
	{
		setNewIdentifier(idProvider, true);
	}

	/**
	 * Gets a SimulatorConfiguration object of the Load Test row associated with this test.
	 * @return the configuration of the Load Test row associated with this test (can be null)
	 */
	public SimulatorConfiguration getLoadTestConfig()
	{
		TestSuite suite = getParentTestSuite();
		// Nested tests report the root's configuration, not their own field; getThisLoadTestConfig
		// returns the field.
		return suite == null? loadTestConfig : suite.getLoadTestConfig();
	}

	/**
	 * Sets the new configuration of the Load Test row associated with this test.
	 * Only the topmost parent test suite can have the configuration set.
	 * Setting this property is not allowed from the subtests.
	 * @param config the configuration of the Load Test row associated with this test
	 */
	public void setLoadTestConfig(SimulatorConfiguration config)
	{
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			loadTestConfig = config;
		}
		else
		{
			suite.setLoadTestConfig(config);
		}
	}

	/**
	 * Creates the configuration of the Load Test row associated with this test
	 * if there is no such configuration yet.
	 * @return the configuration of the Load Test row associated with this test
	 */
	public SimulatorConfiguration createLoadTestConfig()
	{
		// Only a test with no parent suite owns a load test configuration. Nested tests pass the
		// call up the suite chain, so a whole tree shares the root's configuration.
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			if(loadTestConfig == null)
			{
				LoadTestRunnable runnable = new LoadTestRunnable();
				runnable.setMasterTest(this);
				loadTestConfig = new SimulatorConfiguration(runnable, LoadtestPlugIn.getLicense(),
															new LoadTestOptions(),
															LoadtestPlugIn.getSimulatorPreferences());
				loadTestConfig.setRemoteConfiguration(LoadtestPlugIn.getRemoteConfiguration());
				loadTestConfig.setVersion(WebtoolApp.getWebtoolApp().getVersion());
				// For each profile, its name is added to this suite and to every suite nested
				// inside it, at any depth. For a plain test the visitor is built but not used.
				for(Iterator iter = loadTestConfig.getProfiles().iterator(); iter.hasNext();)
				{
					final AgentGroup profile = (AgentGroup)iter.next();
					NamedObjectVisitor suiteVisitor = new NamedObjectVisitor() {
					
						public void visit(Object o)
						{
							// Descends only into TestSuite children; other tests are skipped.
							super.visit(o);
							if(o instanceof TestSuite)
							{
								for(Iterator iter = ((TestSuite)o).getTests().iterator(); iter.hasNext();)
								{
									Object next = iter.next();
									if(next instanceof TestSuite)
									{
										visit((TestSuite)next);
									}	
								}
							}												
						}
					
						public void visitNamedObject(NamedObject namedObject)
						{
							if(namedObject instanceof TestSuite)
							{
								((TestSuite)namedObject).addProfileName(profile.getName());							
							}
						}
					};
					if(this instanceof TestSuite)
					{
						TestSuite s = (TestSuite)this;
						s.addProfileName(profile.getName());
						suiteVisitor.visit(s);    
					}							
				}
                // Under a WebProject the name is wrapped in the compound "tests.compound" text.
                if(getParentBranch() instanceof WebProject)
                {
                    loadTestConfig.setName(WebtoolConstants.get("tests.compound", getDisplayName()));
                }
                else
                {
                    loadTestConfig.setName(getDisplayName());
                }
				// The configuration is added to the Load Testing tree only when it is first
				// created.
				alterConfigTree(true);
			}
			// A view configuration is added even to an existing configuration that lacks one.
			if(loadTestConfig.getViewConfig() == null)
			{
				loadTestConfig.setViewConfig(new LoadTestViewConfig());
			}
			// New or existing, the configuration leaves this method named after the display name,
			// in the compound form under a WebProject.
			loadTestConfig.setName(getParentBranch() instanceof WebProject
					? WebtoolConstants.get("tests.compound", getDisplayName()) : getDisplayName());
			return loadTestConfig;
		}
		return suite.createLoadTestConfig();
	}

	/**
	 * Gets a SimulatorConfiguration object of the Load Test row, for this test only,
	 * associated with this test
	 * @return the configuration of the Load Test row associated with this test (can be null)
	 */
	public SimulatorConfiguration getThisLoadTestConfig()
	{
		// Returns this test's own field regardless of any parent, unlike getLoadTestConfig.
		return loadTestConfig;
	}

	/**
	 * Sets the new configuration of the Load Test row, for this test only, associated with this test.
	 * @param config the configuration of the Load Test row associated with this test
	 */
	public void setThisLoadTestConfig(SimulatorConfiguration config)
	{
		loadTestConfig = config;
	}

	/**
	 * Removes the configuration of the Load Test row associated with this test and
	 * deletes the configuration from this Webtool session. If this is not the top
	 * parent, the call is propagated to the top parent which then deletes the config.
	 */
	public void deleteLoadTestConfig()
	{
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			// After deletion, the toolbar's project actions are refreshed when the SOAP feature is
			// present.
			SimulatorConfiguration.delete();
			loadTestConfig = null;
			TestSoapInterface soap = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
			if(soap != null)
			{
				soap.updateTestProjectActions();
			}
		}
		else
		{
			suite.deleteLoadTestConfig();
		}
	}

	/**
	 * Helper method to send a message to the Load Testing tree
	 * whether this test should be added or removed from it.
	 * @param addConfig if <code>true</code> adds configuration corresponding to this test
	 * to the Load Testing tree, otherwise removes it
	 */
	protected void alterConfigTree(final boolean addConfig)
	{
		// Does nothing unless the application console is shown.
		if(App.showAppConsole())
		{
			LoadtestPlugIn plugIn = (LoadtestPlugIn)App.getAppPlugIn(LoadtestPlugIn.class);
			if(plugIn == null)
			{
				AppLogger.firewall("Missing LoadtestPlugIn!");
			}
			else
			{
				// Posted to the Swing thread. loadTestConfig is read when the runnable runs, not
				// when it is posted.
				SwingUtil.invokeSoonest(new Runnable() {
				
					public void run()
					{
						if(addConfig)
						{
							LoadTestTreeUtil.addConfigToTree(loadTestConfig);
						}
						else
						{
							LoadTestTreeUtil.removeConfigFromTree(loadTestConfig, false);
						}
					}
				});			
		   }	
		}
	}

	/**
	 * <p>This test's parent, or the application if the test has no parent.
	 * The parent may be an instance of {@link TestSuite}.  This test may be
	 * serialized to file with or without its parent.
	 * @return the parent <code>Branch</code> of the test
	 */
	public Branch getParentBranch()
	{
		// A test without a parent reports the application as its parent branch.
		Branch result = parent;
		if(result == null)
		{
			result = App.getApp();
		}
		return result;
	}

	/**
	 * <p>set the parent of this test.  The parent may be an instance of
	 * {@link TestSuite} or null.  This test may be serialized to file with
	 * or without its parent.
	 * @param parentBranch the <code>Branch</code> to be set as parent of the test
	 */
	public void setParentBranch(Branch parentBranch)
	{
		parent = parentBranch;
	}

	/**
	 * Gets the current run status of the test summary.
	 * @return the current run status of the test summary
	 */
	public int getRunStatus()
	{
		return runStatus;
	}

	/**
	 * Resets the run status of the test summary.
	 */
	public void resetRunStatus()
	{
		setRunStatus(0);
	}

	/**
	 * Sets the new run status of the test summary and updates the corresponding icon
	 * if necessary.
	 * @param newRunStatus the status to be set for the test summary
	 */
	protected void setRunStatus(int newRunStatus)
	{
		// An unchanged status does nothing, so the node is notified only on a real change. For
		// example, 2 then 1 is ignored, while 2 then 0 is accepted.
		if(runStatus != newRunStatus)
		{
			// statuses 2 and 3 are only left by a reset
			if((runStatus == 2 || runStatus == 3)
																&& newRunStatus != 0)
			{
				return;
			}
			runStatus = newRunStatus;
			if(node != null)
			{
				// The node is notified through SwingUtil.invokeSoonest so that tree updates go
				// through the Swing thread.
				SwingUtil.invokeSoonest(new Runnable() {
					public void run() { node.notifyChanged(); }
				});
			}
		}
	}

	/**
	 * <p>Get the topmost TestSuite that contains this test.  If this test's
	 * parent is an instance of TestSuite, the parent's top test suite is
	 * returned.  Otherwise, if this test is itself a test suite,
	 * it is returned as its own top test suite.
	 * @return the topmost TestSuite that contains the test. If there is no
	 *	parent test suite and this test itself is not a test suite, then null is returned.
	 */
	public TestSuite getTopTestSuite()
	{
		// Recurses to the root. A plain test with no parent suite logs a firewall message and
		// returns null.
		TestSuite parentSuite = getParentTestSuite();
		if(parentSuite == null)
		{
			if(this instanceof TestSuite)
			{
				return (TestSuite)this;
			}
			AppLogger.firewall("Missing test suite!");
			return null;
		}
		return parentSuite.getTopTestSuite();
	}

	public final TestSuite getParentTestSuite()
	{
		return parent instanceof TestSuite ? (TestSuite)parent : null;
	}

	public Context getParentContext()
	{
		// Without a parent context the application context is used.
		return parent instanceof Context ? (Context)parent : App.getAppContext();
	}

	public void setParentTestSuite(TestSuite suite)
	{
		parent = suite;
		// An identifier of 0 counts as unassigned. Only then is a new one drawn, non-recursively.
		// A nonzero identifier is kept even when the test moves to another suite.
		if(suite != null && testID == 0)
		{
			setNewIdentifier(suite, false);
		}
	}

	public String getContextName()
	{
		return name;
	}

	/**
	 * <p>Associate this test with a particular TestTreeNode.
	 * After this call occurs, the node property should refer to the node.
	 * @param n - the node for this test
	 */
	public void setNode(TestTreeNode n)
	{
		node = n;
	}

	/**
	 * <p>Get the particular TestTreeNode for this test.
	 * @return the node corresponding to this test
	 */
	public TestTreeNode getNode()
	{
		return node;
	}

	// ControlFactory methods{{{

	/**
	 * Returns true if this Test can create a GUI representation
	 * of itself or of its descendants for modification by regression
	 * wizard.
	 * This Test returns true if it is ready. Default implementation
	 * returns the value of isReady(). Test implemenattions that
	 * do not allow for required inputs should override this method
	 * to return value based on the required inputs.
	 * @return true if this Test can create a view or a control and
	 * the value of isReady() is true
	 */
	public boolean canCreateRegressionControl()
	{
		return isReady();
	}

	/**
	 * Returns <code>true</code> if having the current state
	 * the regression control will be created.
	 * @return <code>true</code> if there is will be created the control for
	 *	regression wizard
	 */
	public final boolean shouldCreateRegressionControl()
	{
		// All three must hold: ready, regression control enabled in the test logic, and able to
		// create it.
		if(!isReady() || !getTestLogic().getCreateRegressionControl() || !canCreateRegressionControl())
		{
			return false;
		}
		return true;
	}

	/**
	 * <p>Creates the regression control for this Test using a new batch context,
	 * which is completed afterwards.
	 * @return the result of creating the regression control
	 */
	public boolean createRegressionControl(TestExecutor executor, RegressionOptions regOptions, int testDepth)
		throws InterruptedException
	{
		boolean ret = true;
		TestBatchContext testBatchContext = createTestBatchContext();
		try
		{
			// The batch context is completed with true when interrupted, before rethrowing, and
			// with false after a normal return.
			ret = createRegressionControl(executor, regOptions, testDepth, testBatchContext, null);
		}
		catch(InterruptedException ie)
		{
			testBatchContext.complete(true);
			throw ie;
		}
		testBatchContext.complete(false);
		return ret;
	}

	public abstract boolean createRegressionControl(TestExecutor executor, RegressionOptions regOptions,
													int testDepth, TestBatchContext testBatchContext,
													TestSummary testSummary)
		throws InterruptedException;

	// }}}

	/**
	 * <p>Returns True if this test is enabled.</p>
	 * @return True if this test is enabled.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * <p>Returns this test's saved location.</p>
	 * @return this test's saved location.
	 */
	public BaseLocation getBaseLocation()
	{
		BaseLocation result = file;
		// The nearest parent suite's location takes precedence over this test's file. Next comes a
		// parent that provides a location. The own file is used only without either.
		if(getParentTestSuite() != null)
		{
			result = getParentTestSuite().getBaseLocation();
		}
		else if(parent instanceof BaseLocationProvider)
		{
			result = ((BaseLocationProvider)parent).getBaseLocation();
		}
		return result;
	}

	// NamedObjectProvider{{{
	/**
	 * <P>Returns an <code>Iterator</code> of named objects where each element implements
	 * the {@link com.ellelia.util.NamedObject} interface.
	 * @return an <code>Iterator</code> over a set of <code>NamedObjects</code>.
	 * @see com.ellelia.util.NamedObject
	 */
	public Iterator getNamedObjects()
	{
        DynamicComboIterator iterator = new DynamicComboIterator();
		// Scopes are walked from the innermost suite (this one, if it is a suite) out to the root,
		// then the application. Objects of inner scopes come before those of outer ones, and empty
		// groups are skipped.
		for(TestSuite suite = this instanceof TestSuite ? (TestSuite)this : getParentTestSuite();
																	suite != null; suite = suite.getParentTestSuite())
		{
            Iterator it = suite.getPolicyBanks();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getInputs();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getTools();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getKeyStoreDatas();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getDataSources();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getTests().iterator();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getSetUpTests();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getTearDownTests();
            if (it.hasNext())
            {
                iterator.add(it);
            }
            it = suite.getProperties().iterator();
            if (it.hasNext())
            {
                iterator.add(it);
            }
		}
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if(app != null)
        {
            iterator.add(app.getNamedObjects());
        }
		return iterator;
	}
	// NamedObjectProvider}}}

	/**
	 * Returns an <code>Iterator</code> of {@link Tool}s from the {@link TestSuite} containing
	 * this <code>Test</code>. If applicable, all the ancestors of this {@link TestSuite} are added
	 * to the returned Iterator as well.
	 * @return <code>Iterator</code> of {@link Tool}s corresponding to the {@link TestSuite}
	 * containing this <code>Test</code>
	 * @see Tool
	 */
	public final Iterator<Tool> getAllToolsInScope()
	{
        DynamicComboIterator<Tool> iterator = new DynamicComboIterator();
		// Same walk as getNamedObjects, but only tool groups are taken from each suite before the
		// application's objects.
		for(TestSuite suite = this instanceof TestSuite ? (TestSuite)this : getParentTestSuite();
																	suite != null; suite = suite.getParentTestSuite())
		{
            Iterator<Tool> it = suite.getTools();
            if(it.hasNext())
            {
                iterator.add(it);
            }
		}
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if(app != null)
        {
            iterator.add(app.getNamedObjects());
		}
		return iterator;
	}

	/**
	 * Closes the test (removes from parent or resets the application's invoker).
	 */
	public void close()
	{
		// Order matters: the test is detached and its parent cleared before closeEnvironments.
		// That way the environment delete acts on this test's own field instead of passing up to
		// the former parent suite.
		if(getParentTestSuite() != null)
		{
			getParentTestSuite().removeTest(this, false);
		}
		else
		{
			// A test without a parent suite resets the application's invoker instead.
			App.getApp().getInvoker().reset();
		}

		setParentBranch(null);
		if(loadTestConfig != null)
		{
			// The tree update is posted to the Swing thread and reads loadTestConfig when it runs.
			alterConfigTree(false);
		}
		closeEnvironments();
	}

    /**
     * Closes the environments of this <code>Test</code>. All tabs are removed and environment configuration destroyed.
     */
    public void closeEnvironments()
    {
        if(environmentConfig != null)
        {
            toggleEnvironmentTab(false);
            deleteEnvironmentConfig();
        }
    }

	/**
	 * Creates the result window to contain message output from the test.
	 * @param console the console to contain the result window
	 * @return the result window associated with this object
	 * @see ResultWindow
	 */
	public ResultWindow createResultWindow(Console console)
	{
		return console.getResultWindow(this, true);
	}

	/**
	 * Gets a panel that contains the test this TestTreePanel represents.
	 */
	public TestTreePanel findTestTreePanel()
	{
		// The panel belongs to the top suite. The result is null when there is none.
		TestSuite suite = getTopTestSuite();
		TestTreePanel result = null;
		if(suite != null)
		{
			result = suite.getTestTreePanel();
		}
		return result;
	}

	/**
	 * <p>Creates a new panel for this test, selecting this test in the tree.</p>
	 */
	protected final TestTreePanel createTestTreePanel()
	{
		return createTestTreePanel(true);
	}

	protected TestTreePanel createTestTreePanel(boolean setSelection)
	{
		return new TestTreePanel(this, null, setSelection);
	}

	/**
	 * <p>Gets this test's file.</p>
	 * @return this test's file.
	 */
	public BaseLocation getFile()
	{
		return file;
	}

	/**
	 * Returns a <code>File</code> corresponding to this <code>Test</code>'s {@link Test#getFile},
	 * if this test access the file system.
	 * @return <code>File</code> corresponding to this object, or
	 * <code>null</code> if this object does not use file system.
	 */
	public File getFile2()
	{
		// Null for locations that are not file-based.
		return file instanceof BaseFile ? ((BaseFile)file).getFile() : null;
	}

	/**
	 * <p>Gets this test's name.</p>
	 * @return the name of this test
	 */
	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return getName();
	}

	// KeyedObject methods{{{
	public String getKeyValue(char key)
	{
		return null;
	}
	// KeyedObject methods}}}

	public Object getResultWindowID()
	{
		return this;
	}

	public Object getSpecific()
	{
		return this;
	}

	// I/O operations{{{
	/**
	 * Initializes from a serialized stream.
	 * @param in the input stream
	 */
	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		// The switch below depends on fall-through. A stream of version N reads every field added
		// at N and below, newest first, in the order writeExternal writes them. Versions outside 1
		// to VERSION are rejected before anything else is read.
		int version = in.readByteVersion();
		if(version < 1 || version > VERSION)
		{
			throw new UnsupportedVersion(version);
		}
		// Streams of versions 1 and 2 hold no context data from the superclass. Reading it for
		// them would shift every field that follows.
		if(version > 2)
		{
			super.readExternal(in);
		}
		switch(version)
		{
			case 14:
				// From version 14 the requirement settings travel inside the reporting settings.
				// Older streams read them separately below.
				reportingSettings = ReportingSettings.readFrom(in);
			// Fall through.
			case 13:
				// A stored environment configuration shows the environment tab as soon as it is
				// read, subject to toggleEnvironmentTab.
				if(in.readBoolean("environmentConfig"))
				{
					environmentConfig = EnvironmentConfiguration.readFrom(in, this);
					toggleEnvironmentTab(true);
				}
			// Fall through.
			case 12:
			case 11:
			case 10:
				// Versions 10 to 13 stored the requirement settings on their own. They are
				// attached to the reporting settings made by the constructor.
				if(version < 14)
				{
					TestGRSSettings grsSettings = (TestGRSSettings)TestRequirementSettings.readFrom(in);
					reportingSettings.setGrsSettings(grsSettings);
				}
			case 9:
				if(in.readBoolean("testLogic"))
				{
					testLogic = TestLogic.readFrom(in, this);
				}
			case 8:
				// Before version 12 only the after delay was stored, as a plain long. It is moved
				// into a test logic, which is created here if none was read.
				if (version < 12)
				{
					if (testLogic == null)
					{
						testLogic = new TestLogic(this);
					}
					testLogic.setAfterDelay(in.readLong("delay"));
				}
			case 7:
				// Versions 7 and later store the identifier. Older streams get a new one after the
				// name is read.
				this.testID = in.readInt("testID");
			case 6:
				if(in.readBoolean("loadTestConfig"))
				{
					if(WebtoolApp.isELT())
					{
						// Under ELT the configuration takes the running plug-in's license, remote
						// configuration and application version.
						loadTestConfig = SimulatorConfiguration.readFrom(in, file,
																		LoadtestPlugIn.getSimulatorPreferences());
						loadTestConfig.setLicense(LoadtestPlugIn.getLicense());
						loadTestConfig.setRemoteConfiguration(LoadtestPlugIn.getRemoteConfiguration());
						WebtoolApp app = WebtoolApp.getWebtoolApp();
						if(app != null)
						{
							loadTestConfig.setVersion(app.getVersion());
						}
						// Paths are stored relative to the test file (see writeExternal) and are
						// made absolute again after reading.
						loadTestConfig.convertToAbsolute();
						if(loadTestConfig.getViewConfig() == null)
						{
							loadTestConfig.setViewConfig(new LoadTestViewConfig());
						}
						// View entries for profiles no longer in the configuration are dropped.
						// From version 11 the same is done for agent instances.
						loadTestConfig.getViewConfig().cleanProfiles(loadTestConfig.getProfileIDs());
						if(version >= 11)
						{
							loadTestConfig.getViewConfig().cleanAgents(loadTestConfig.getAllInstanceIDs());
						}
					}
					else
					{
						// Outside ELT the configuration is still read so the stream stays aligned.
						// It uses empty preferences and gets no license, remote configuration or
						// view cleanup.
						loadTestConfig = SimulatorConfiguration.readFrom(in, file,
																	new SimulatorPreferences(null));
					}
				}
			case 5:
			case 4:
				if(version < 5)
				{
					// older versions stored output streams, which are read and discarded
					int size = in.readInt("stramsSize");
					for(int i = 0; i < size; ++i)
					{
						SerializedOutputStream stream = SerializedOutputStream.readFrom(in, this);
						AppLogger.showMessage(WebtoolConstants.get("discarding.old.output") + stream);
						// stream is discarded
					}
				}
				enabled = in.readBoolean("enabled");
				break;
			case 3:
			case 2:
				enabled = in.readBoolean("enabled");
				break;
			case 1:
				//do nothing
				break;
		}
		// setName is used instead of a plain field store, so a load test configuration that was
		// already read gets its name refreshed.
		setName(in.readUTF("name"));
		if(version < 7)
		{
			// For streams older than version 7 the identifier comes from the parent suite. With no
			// parent suite, testID keeps its current value.
			TestSuite suite = getParentTestSuite();
			if(suite != null)
			{
				this.testID = suite.getNewIdentifier();
			}
		}
		// Runs last, after the name is set, because the configuration name comes from the display
		// name.
		handleLoadTestConfigDuringReadExternal();
	}

	/**
	 * Helper function to make sure that the load test config object read from the stream
	 * has all its properties set correctly, unless the test is being imported.
	 */
	private void handleLoadTestConfigDuringReadExternal()
	{
		boolean importing = false;
		// A test counts as being imported when the loader feature holds data under NL_IMPORTING.
		// Imported configurations are left as read.
		Object loader = AppFeatureProvider.getAppFeature(Loader.class);
		if(loader instanceof Loader)
		{
			if(((Loader)loader).getData(NL_IMPORTING) != null)
			{
				importing = true;
			}
		}
		if(loadTestConfig != null && !importing)
		{
			// Only a root test owns the configuration. Its prototype and every profile's prototype
			// get this freshly read instance as master test.
			if(isRootTestSuite())
			{
				if(getParentBranch() instanceof WebProject)
				{
					loadTestConfig.setName(WebtoolConstants.get("tests.compound", getDisplayName()));
				}
				else
				{
					loadTestConfig.setName(getDisplayName());
				}
				if(loadTestConfig.getPrototype() instanceof LoadTestRunnable)
				{
					((LoadTestRunnable)loadTestConfig.getPrototype()).setMasterTest(this);
				}
				for(Iterator profiles = loadTestConfig.getProfiles().iterator(); profiles.hasNext();)
				{
					AgentGroup profile = (AgentGroup)profiles.next();
					SimRunnable prototype = profile.getAgentCreator().getPrototype();
					if(prototype instanceof LoadTestRunnable)
					{
						((LoadTestRunnable)prototype).setMasterTest(this);
					}
				}
			}
		}
	}

	/**
	 * Reads in all data used during runtime because it could have changed.
	 */
	public void refreshNamedObjects()
	{
		NamedObjectUtil.refreshNamedObjects(this);
	}

	public String getContextType()
	{
		return NL_TEST;
	}

	public TestReport createReport()
	{
		TestReport report = null;
		String testPath = TestSuiteLoadTestHelper.getTestPath(this);
		if(getParentTestSuite() != null)
		{
			// The report records the parent suite's display suffix and this test's position in it.
			// A test without a parent suite uses an empty suffix and index 0.
			report =
				new TestReport(getParentTestSuite().getDisplaySuffix(), (getParentTestSuite())
						.indexOf(this), getName(), null, testPath);
		}
		else
		{
			report =
				new TestReport("", 0, getName(), null, testPath);
		}
		return report;
	}

    public final ExecutionLoop createExecutionLoop()
	{
		// Uses execution mode 0 and no address provider.
		return createExecutionLoop(new ExecutionMode(0), null);
	}

	/**
	 * <p> Creates an execution loop for this test using a load test batch context.
	 * @param execMode mode of execution {@link ExecutionMode}
	 * @param inetAddressProvider provider of addresses put into the context, or <code>null</code>
	 * @return execution loop instance
	 */
	public final ExecutionLoop createExecutionLoop(ExecutionMode execMode, InetAddressProvider inetAddressProvider)
	{
		TestBatchContext tbc = createLoadTestContext();
		// createLoadTestContext may return null. A null context is passed on as is, without
		// cookies or load test mode.
		if(tbc != null)
		{
			tbc.setLoadTestMode(execMode.getValue());
			tbc.putCookies(new CookiePot());
		}
		ExecutionData data = new ExecutionData(execMode, inetAddressProvider, 1, tbc,
												createRootTestSummary(tbc, null, null));
		ExecutionLoop loop = createExecutionLoop(data);
		return new CompositeExecutionLoop(loop);
	}

	/**
	 * Creates execution loop for this test. <code>null</code> can be returned if no loop is supported here.
	 * Default loop is run just once. This method can be overriden for smarter operation.
	 * @param data
	 * @return loop instance or <code>null</code>
	 */
	public ExecutionLoop createExecutionLoop(final ExecutionData data)
	{
		return new ExecutionLoop()
		{
			// finished becomes true after every pass. Only a data source position that still
			// advances keeps the loop going.
			private boolean finished = false;
			private long startTime = 0L;
			private boolean isLoadTesting = false;
			private boolean isSetup = false;
			private MultiPosition position;
			private TestReport currentReport;
			private boolean usingTopTbc = false;

			/**
			 * Executes one iterations of the test suite. After the test run, the instance of <code>MultiPosition</code>
			 * is advanced when load testing.
			 */
			public void loop() throws InterruptedException
			{
				// When load testing, each pass gets a new report whose exec time is seeded with
				// -1. The finally block uses that seed to tell whether run recorded a real time.
				if(isLoadTesting)
				{
					currentReport = Test.this.createReport();
					if(currentReport != null)
					{
						currentReport.setExecMode(data.getMode());
						currentReport.getExecTime().newValue(-1L);
					}
				}
				try
				{
					// prepare the context
					TestBatchContext tbc = data.getContext();
					// The address provider, if any, is put into the context again on every pass.
					if(data.getInetAddressProvider() != null)
					{
						tbc.put(InetAddressProvider.CONTEXT_KEY,
									data.getInetAddressProvider());
					}
					// run
					startTime = System.currentTimeMillis();
					boolean success =
						Test.this.run(data
								.getGroup(), data.getExecutor(), data.getFlags(), currentReport,
								tbc, data.getSummary());
					data.updateSuccess(success);
					if(tbc != null)
					{
						// update the time info entry
						tbc.finishRecordingTimeInfo();
					}
				}
				finally
				{
					finished = true;
					// If run recorded no time (the minimum is still the negative seed, or there
					// are no samples), the wall-clock time of this pass replaces the stats.
					// Example: a start at 1000 ms and an end at 1250 ms gives one sample of 250.
					if(currentReport != null &&
							(currentReport.getExecTime().getMin() < 0 ||
									currentReport.getExecTime().getCount() < 1L))
					{
						long endTime = System.currentTimeMillis();
						long runTime = endTime - startTime;
						LongStats execTime = new LongStats();
						execTime.newValue(runTime);
						currentReport.setExecTime(execTime);
					}
					if(usesPositionLoadTest())
					{
						try
						{
							// advance returning false means no rows are left, which ends the loop.
							// A DataSourceException leaves finished true and marks the pass failed
							// only when a report exists.
							finished = !position.advance(2);
						}
						catch(DataSourceException ex)
						{
							if(currentReport != null)
							{
								currentReport.incrementFailureCount();
								currentReport.setErrorString(ex.getLocalizedMessage());
								data.updateSuccess(false);
							}
						}
					}
				}
			}

			/**
			 * Checks whether the instance of <code>TestSuite</code> corresponding to this <code>Test</code>
			 * is declared as a scenario, in which case position associated with the <code>Test</code> is not
			 * updated.
			 * @return <code>true</code> if the <code>TestSuite</code> is running in scenario, <code>false</code>
			 * otherwise
			 */
			private boolean testSuiteIsScenario()
			{
				boolean result = false;
				TestBatchContext tbc = data.getContext();
				// A context that is a data source iterator marks the suite as running in a
				// scenario.
				if(tbc != null && tbc.isDataSourceIterator())
				{
					result = true;
				}
				return result;
			}

			/**
			 * Returns <code>true</code> if this loop should use the associated <code>MultiPosition</code>
			 * instance to control the flow. If test suite being executed does not specify any data sources to
			 * be used inside, position associated with it is dummy and it is not required to be manipulated
			 * by the loop.
			 * @return <code>true</code> if the test uses associated <code>MultiPosition</code>
			 * instance; <code>false</code> otherwise
			 */
			private boolean usesPositionLoadTest()
			{
				boolean result = false;
				if(isLoadTesting && !testSuiteIsScenario())
				{
					result = true;
				}
				return result;
			}

			public TestReport getReport()
			{
				return currentReport;
			}

			public boolean canLoop()
			{
				return !finished;
			}

			/**
			 * Returns <code>true</code> if this loop was set up successfully; <code>false</code>
			 * otherwise.
			 */
			public boolean isSetup()
			{
				return isSetup;
			}

			/**
			 * Prepares environment for the loop in subclasses. This method is executed just before the first
			 * call to {@link ExecutionLoop#loop()} and the downstream execution. Specific setup for all the subclasses
			 * is performed here.
			 * @throws InterruptedException when the thread is interrupted
			 */
			public void setup() throws InterruptedException
			{
				// Load testing is decided once, at setup, and holds for every pass.
				isLoadTesting = LoadTestStatusIndicator.isLoadTesting();
				TestBatchContext tbc = data.getContext();

				// question whether this loop was created on top of any other tbc
				// top tbcs are the ones closing all the resources in tearDown
				usingTopTbc = tbc == null || tbc.getParentTestBatchContext() == null;
				// fork the context so that it is independent from the parent
				if(!testSuiteIsScenario() &&
						!TestExecutionUtil.checkIterationOption(Test.this))
				{
					tbc = TestBatchContext.createFromWithoutRefresh(
															tbc, Test.this, false);
					data.setContext(tbc);
				}
				//if loadtest initialize the data position
				boolean setup = true;
				if(usesPositionLoadTest())
				{
					position = tbc.getMultiPosition();
					try
					{
						position.init(2);
					}
					catch(DataSourceException ex)
					{
						setup = false;
						// When load testing with condition 1 and auto-stop set in the parent
						// suite's options (a root suite's own), the whole simulation is
						// interrupted. Otherwise the exception is stored on the context, the pass
						// is counted as failed with the source's message and the loop reports it
						// is not set up.
						if(1 == ex.getCondition()
								&& isLoadTesting)
						{
							TestSuite optionsSuite = getParentTestSuite() != null ? getParentTestSuite()
								: (Test.this instanceof TestSuite ? (TestSuite)Test.this : null);
							TestSuiteLoadTestOptions options =
								optionsSuite == null ? null : optionsSuite.getLoadTestOptions();
							if(options != null && options.getUseDataSourceAutoStop())
							{
								throw new SimInterrupt(ex.getDataSourceName(), ex.getMessage());
							}
						}
						tbc.setDataSourceException(ex);
						currentReport = Test.this.createReport();
						if(currentReport != null)
						{
							currentReport.incrementFailureCount();
							currentReport.setErrorString(ex.getLocalizedMessage());
						}
						data.updateSuccess(false);
					}
				}
				isSetup = setup;
			}

			/**
			 * Cleans up the instances used by the loop in subclasses. The <code>position</code>
			 * instance is unlocked and the resources of a top context are closed. Subclasses may
			 * override this method with additional behaviour, still calling <code>super</code>.
			 */
			public void tearDown()
			{
				// The position is unlocked only when setup took it.
				if(usesPositionLoadTest())
				{
					position.unlock();
				}
				TestBatchContext tbc = data.getContext();
				// Only a loop started on a top-level or absent context closes resources. Nested
				// loops leave shared resources open for their parent.
				if(usingTopTbc && tbc != null)
				{
					// run tearDown here inside loop, because it concerns
					// resources used on the context
					tbc.closeResources();
				}
			}
		};
	}

	/**
	 * Creates a batch context used as a base for running this test. The created context can be passed
	 * to {@link #run(TestGroup, TestExecutor, int, TestReport, TestBatchContext, TestSummary)}
	 * @return batch context for this test
	 */
	public abstract TestBatchContext createTestBatchContext();

	/**
	 * Creates a {@link TestBatchContext} used for executing setUp or tearDown tests. TestBatchContext
	 * contains parameters required for running single <code>Test</code>s.
	 * @return batch context for a setUp or tearDown subtest
	 */
	protected abstract TestBatchContext createSetUpTearDownContext(TestBatchContext parentContext);

	/**
	 * Creates a batch context used for initiating load test execution.
	 * @return batch context used for load test executions
	 */
	protected abstract TestBatchContext createLoadTestContext();

	/**
	 * Creates an instance of <code>TestSummary</code> class constructing
	 * appropriate instances of test summaries downstream. The intent of
	 * using this method is to hide the creation of the whole test summaries
	 * tree. Code executing tests should not create the test summaries itself.
	 * @param context instance gathering the context information from tests
	 * @param parent summary of the parent test suite or <code>null</code>
	 * @param exLs listeners getting notified about test summary lifecycle 
	 */
	public abstract TestSummary createTestSummary(TestBatchContext context, TestSummary parent, 
		Vector<TestExecutionListener> exLs);
	
	/**
	 * This is same as {@link #createTestSummary} but it needs to be called when 
	 * creating root test summary.
	 */
	public abstract TestSummary createRootTestSummary(TestBatchContext context, TestSummary parent, 
		Vector<TestExecutionListener> exLs);

	/**
	 * Transfers options from given executor to batch context.
	 */
	public static void applyExecutorOptions(TestExecutor executor, TestBatchContext testBatchContext)
	{
		// Does nothing if either argument is null.
		if(executor != null && testBatchContext != null)
		{
			testBatchContext.setTestNameOptions(executor.getTestNameOptions());
			testBatchContext.setDataSourceRowOptions(executor.getDataSourceRowOptions());
			testBatchContext.setReportWriterSummary(executor.getReportWriterSummary());
			testBatchContext.setBrowserOptions(executor.getBrowserOptions());
			testBatchContext.setSecurityOptions(executor.getSecurityOptions());
			testBatchContext.setCaptureAllTraffic(executor.getCaptureAllTraffic());
			testBatchContext.setCollectionGovernor(executor.getCollectionGovernor());
		}
	}
	
	/**
	 * Activates Run perspective when the test is run.
	 */
	private void handlePerspectives()
	{
		PerspectivesManager pm = AppFeatureProvider.getAppFeature(PerspectivesManager.class);
		if(pm != null)
		{
			pm.perspectiveChanged(new PerspectiveChangedEvent("Run"));
		}
	}

	// Execution
	/**
	 * Runs this test.
	 * The results are optionally saved in the given report and test summary
	 * @param  executor  the test executor consumer object of results of run
	 * @param  flags the run flags
	 * @return the result of the run of the test
	 */
	public final boolean run(TestGroup group, TestExecutor executor, int flags)
			throws InterruptedException
	{
		// The Run perspective is activated before the test starts.
		handlePerspectives();
		boolean ret = true;
		TestBatchContext testBatchContext = createTestBatchContext();
		try
		{
			applyExecutorOptions(executor, testBatchContext);
			
			// GRS root group association
			TestGroup newGroup = beginRootGroup(group);
			
			// With no executor, an empty listener vector is passed.
			TestSummary rootTestSummary = createRootTestSummary(testBatchContext, null, executor != null ? executor
			.getExecutionListener() : new Vector<TestExecutionListener>());

			ExecutionData data = new ExecutionData(null, null, flags, testBatchContext, rootTestSummary,
			null, newGroup, executor, ret);
			
			ExecutionLoop loop = TestLogicLoopFactory.createTestLoop(this, data); 
			loop = new CompositeExecutionLoop(loop);
			// do-while: the loop body runs at least once, whatever canLoop says before it.
			do 
			{
				loop.loop();
			}
			while(loop.canLoop());
			ret &= data.isSuccess();
			Object obj = testBatchContext.getOutput();
			// When the output is an error view, its root summary replaces the executor's. Its
			// results are written to GRS only when a group exists.
			if(obj instanceof TestSuiteErrorView)
			{
				TestSuiteErrorView errorView = (TestSuiteErrorView)obj;
				if(executor != null)
				{
					executor.setTestSummary(errorView.getRootTestSummary());
				}
				if(newGroup != null)
				{
					errorView.writeGRS(newGroup);
				}
			}
		}
		catch(InterruptedException e)
		{
			// Only interruption completes the context with true before propagating.
			testBatchContext.complete(true);
			throw e;
		}
		testBatchContext.complete(false);
		return ret;
	}

	protected String getProjectName()
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		
		return app == null ? null:app.getProjectName();
	}

	public TestGroup beginRootGroup(TestGroup group)
	{
		if(group == null)
		{
			// A null group starts a new root group, custom or not as set in the GRS settings.
			boolean useCustom = reportingSettings.getGrsSettings().getIsCustom();
			
			return GRSUtil.beginGroup(getProjectName(), useCustom);
		}
		
		return group;
	}
	
	/**
	 * Performs the run of the test.
	 * The derived implementation should ensure the basic check for readiness isReady.
	 * @param  group the parent group for this test run
	 * @param  executor test executor which may display additional GUI controls or
	 * null.
	 * @param  flags the run flags
	 * @param  report top report for the test.
	 * @param  testBatchContext meta information for the test execution
	 * @param  summaryParent the root level test summary
	 * @return <code>true</code> if the test executed successfully; <code>false</code> otherwise
	 */
	public boolean run(TestGroup group, TestExecutor executor, int flags, TestReport report,
							TestBatchContext testBatchContext, TestSummary summaryParent)
			throws InterruptedException
	{
		// A test that is not ready is only logged; the run continues.
		if(!isReady())
		{
			AppLogger.firewall("Running test that is not ready: " + getName());
		}
		// Thread.interrupted clears the interrupt flag before the exception is thrown.
		if(Thread.interrupted())
		{
			throw new InterruptedException();
		}
		if(executor != null)
		{
			executor.running(this);
		}
		// This base version does no test work and reports success.
		return true;
	}

	/**
	 * Get stats about test summary that indicates the total test
	 * readiness.
	 * @return an int stats 0 if this test  and all children are ready or the number
	 * of test (including this test) that are not ready
	 */
	public abstract int getTotalReady();

	// ReadyProvider methods{{{
	/**
	 * <p>Get a value indicating whether this test is in a ready state.</p>
	 * @return true if this test is ready or false otherwise.
	 */
	public boolean isReady()
	{
		return enabled;
	}
	// ReadyProvider methods}}}

	/**
	 * Get an enumeration of the nodes in this test.
	 * @return an enumeration of all the nodes in this test
	 */
	public abstract Enumeration getNodes();

	/**
	 * Set this tests display name.
	 * @param theName the new name of this test
	 */
	public void setName(String theName)
	{
		name = theName;
		// A load test configuration follows the rename, using the compound form under a
		// WebProject.
		if(loadTestConfig != null)
		{
			if(getParentBranch() instanceof WebProject)
			{
				loadTestConfig.setName(WebtoolConstants.get("tests.compound", getDisplayName()));
			}
			else
			{
				loadTestConfig.setName(getDisplayName());
			}
		}
	}

	// RelocatableBranch methods{{{
	/**
	 * Sets the file for this test.
	 * @param newFile the new file for this test
	 */
	public void setFile(BaseLocation newFile)
	{
		file = newFile;
	}

	/**
	 * Enables or disables this test.
	 * @param  arg  the state desired
	 */
	public void setEnabled(boolean arg)
	{
		enabled = arg;
	}

	/**
	 * File aliasing is not supported by this test.
	 * @return always <code>false</code>
	 */
	public boolean setFileAliasing(boolean arg)
	{
		return false;
	}
	// RelocatableBranch methods}}}

	/**
	 * Puts this test into a console and makes it visible, selecting the test in the tree.
	 */
	public final void show()
	{
		show(true);
	}

	/**
	 * Puts this test into a console and makes it visible.
	 * The test tab in the console is replaced with a new test tree panel for this test.
	 * @param setSelection if <code>true</code>, sets the left tree selection to the test being created
	 */
	public final void show(final boolean setSelection)
	{
		final WebtoolConsole console = AppFeatureProvider.getAppFeature(WebtoolConsole.class);
		if(console != null)
		{
			try
			{
				// invokeAndWait blocks the caller until the panel is built and the tab replaced.
				SwingUtil.invokeAndWait(new Runnable() {
					
					public void run()
					{
						TestTreePanel selectedTestTreePanel = createTestTreePanel(setSelection);
						testTreePanel = selectedTestTreePanel;
						JPanel panelTree = testTreePanel.getPanelTree();
						// The Tests tab is removed and reinserted, so it holds only the new panel.
						console.removeTab(STR_TESTS);
						console.insertTab(new ConsoleComponent(STR_TESTS, null, panelTree, STR_TESTS));
						console.showTab(STR_TESTS);
						// refresh tool bar for this test
						if(soapInterface == null)
						{
							soapInterface =
								AppFeatureProvider.getAppFeature(TestSoapInterface.class);
						}
						if(soapInterface != null)
						{
							soapInterface.updateTestProjectActions();
						}
						console.getToolBar().updateProjectActions(!App.isAppLocked());
					}
				});
			}
			catch(InterruptedException ex)
			{
				AppLogger.logException(ex);
			}
			catch(InvocationTargetException ex)
			{
				AppLogger.logException(ex);
			}
		}
	}

	public boolean isVisible()
	{
		boolean ret = false;
		WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
		if(console != null)
		{
			// True whenever a Tests tab exists, whichever test it shows.
			ret = console.getTab(TabsInterface.STR_TESTS) != null;
		}
		return ret;
	}

	/**
	 * Returns the name of this test.
	 * @return string object containing the test name
	 */
	public String toString()
	{
		return getDisplayName();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		// Always writes the newest format. The field order must match what readExternal reads for
		// version 14: context data, reporting settings, environment flag and data, test logic flag
		// and data, identifier, load test flag and data, enabled flag, name.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		// The reporting settings are told whether this test is a root suite, which decides what
		// they write.
		reportingSettings.writeOn(out, isRootTestSuite());
		out.writeBoolean(environmentConfig != null,"environmentConfig");
		if(environmentConfig != null)
		{
			// The environment configuration is pointed back at this test before it is written.
			environmentConfig.setParentBranch(this);
			environmentConfig.writeOn(out);
		}
		boolean hasTestLogic = testLogic != null;
		out.writeBoolean(hasTestLogic,"testLogic");
		if (hasTestLogic)
		{
			testLogic.writeOn(out);
		}
		out.writeInt(testID, "testID");
		out.writeBoolean(loadTestConfig != null, "loadTestConfig");
		if(loadTestConfig != null)
		{
			// The configuration is made relative to this test's file only for writing. It is
			// turned back to absolute right after, so in-memory paths stay absolute.
			loadTestConfig.setBaseLocation(file);
			loadTestConfig.convertToRelative();
			loadTestConfig.writeOn(out, true);
			loadTestConfig.convertToAbsolute();
		}
		out.writeBoolean(enabled,"enabled");
		FileUtil.writeUTF(out, name,"name");
	}

	/**
	 * Get an <code>OutputProvider</code> with properties and objects related to this test
	 * that are of interest to the user.
	 * @return an <code>OutputProvider</code> related to this test that are of interest to the user
	 */
	public OutputProvider getInterestedOutputProvider(RelocatableBranch branch)
	{
		return null;
	}

	/**
	 * Get an <code>OutputProvider</code> with the results of this test.
	 * @return an <code>OutputProvider</code> with the results of this test
	 */
	public OutputProvider getResultCollectorOutputProvider()
	{
		return null;
	}

	/**
	 * Checks whether the test matches the given component.
	 * @param cmp the component to check
	 * @return <code>true</code> if the component matches this test; <code>false</code> otherwise
	 */
	public abstract boolean matches(Component cmp);

	//------------------
	// Toolkit
	//------------------
	/**
	 * Generates the string separating the individual tests in the comma delimited list like "test1, test2, test3".
	 * @param tests a collection of tests
	 * @return string representing the tests
	 */
	public static String getTestsString(AuxStrings tests)
	{
		StringBuffer sb = new StringBuffer();
		int i = 0;
		// Example: "a" and "b" give "a, b". An empty collection gives an empty string.
		for(Iterator it = tests.iterator(); it.hasNext(); i++)
		{
			if(i > 0)
			{
				sb.append( ", ");
			}
			sb.append((String)it.next());
		}
		return sb.toString();
	}

	/**
	 * Produces the dump of the test hierarchy in a form suitable for messages
	 * shown to the user.
	 * @return comma delimited test hierarchy of increasing levels (e.g. a, b, c)
	 */
	public String getTestStructure()
	{
		StringBuffer sb = new StringBuffer();
		Vector v = new Vector();
		v.add(getDisplayName());
		for(TestSuite parent = getParentTestSuite(); parent != null; )
		{
			TestSuite grandParent = parent.getParentTestSuite();
			if(grandParent != null)
			{
				v.add(0, parent.getDisplayName());
			}
			parent = grandParent;
		}
		int i = 0;
		for(Iterator it = v.iterator(); it.hasNext(); i++)
		{
			if(i > 0)
			{
				sb.append( ", ");
			}
			sb.append((String)it.next());
		}
		return sb.toString();
	}

	/**
	 * Get approximate of start time of this test.
	 * @return the time when this test started execution or -1 if it hasn't started yet
	 */
	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * Set start time for this test.
	 */
	public void setStartTime(long time)
	{
		startTime = time;
	}

	/**
	 * Checks whether the provided data source is used by this test.
	 * @param dataSourceName name of the data source
     * @return <code>true</code> if the test uses the data source passed; <code>false</code> otherwise
	 */
	public abstract boolean directlyUsesDataSource(String dataSourceName);

	/**
	 * Checks whether this test uses the property with the name passed.
	 * @param propertyName name of the global property checked
	 * @return <code>true</code> if the test uses the property; <code>false</code> otherwise
	 */
	public abstract boolean usesProperty(String propertyName);

	/**
	 * sets this tests test logic
	 * @param logic - the test logic to be added to this test
	 */
	protected void setTestLogic(TestLogic logic)
	{
		testLogic = logic;
		if(testLogic != null)
		{
			testLogic.setTest(this);
		}
	}

	/**
	 * <p>Get this test's test logic, creating it if there is none.</p>
	 * @return the test logic of this test - should never be null
	 */
	public TestLogic getTestLogic()
	{
		// Created on first access, so this never returns null.
		if(testLogic == null)
		{
			//this makes loading old projects work
			testLogic = new TestLogic(this);
		}
		return testLogic;
	}

	/**
	 * Checks whether the test complies with provided test logic. If the logic implementation
	 * is provided, returns output of this implementation.
     * @param tbc batch context for the test run
	 * @return <code>true</code> if test complies with the test logic; <code>false</code>
	 * otherwise
	 */
	public final boolean passTestLogic(TestBatchContext tbc)
	{
		// Unlike getTestLogic, no logic is created here; a test without one passes.
		if(testLogic == null)
		{
			return true;
		}
		return testLogic.passTestLogic(tbc);
	}

	/**
	 * Checks whether the test should be executed at all, as decided by the batch context.
     * @param tbc batch context for the test run
	 * @return <code>true</code> if test should be run; <code>false</code> otherwise
	 */
	public boolean shouldRun(TestBatchContext tbc)
	{
		boolean ret = true;
		// With no context the test always runs.
		if(tbc != null)
		{
			ret = tbc.shouldRun(this);
		}
		return ret;
	}

	/**
	 * Helper method that calls the getPrecedingTests(this) on the parent test suite.
	 * @return a vector filled with all of the tests that are called before this test
	 */
	public Vector getPrecedingTests()
	{
		Vector v = new Vector();
		TestSuite parent = getParentTestSuite();
		if(parent != null)
		{
			v = parent.getPrecedingTests(this);
		}
		return v;
	}

	/**
	 * Compiles a list of all preceding tests using a test's call within this context.
	 * @return a vector filled with all of the tests that are referenced by this test
	 */
	public Vector getAllPrecedingTests()
	{
		Vector v = new Vector();
		TestSuite parent = getParentTestSuite();
		if(parent != null)
		{
			v = parent.getAllPrecedingTests(this);
		}
		return v;
	}

	/**
	 * Resolves the index of this Test's referenced test to its actual test.
	 * @param index - the index of this test's referenced test
	 * @param testType - 0 if index was indicatating the test to call
	 * before this test, or 1 if AfterCall was the type
	 * @return the actual test referenced by index and testType
	 */
	public Test resolveDependency(int index, int testType)
	{
		Test ret = null;
		TestSuite parent = getParentTestSuite();
		if(parent != null)
		{
			// index is one-based. For example, 3 picks position 2 among the parent's tests of that
			// type.
			int zeroIndex = index - 1;
			ret = parent.getTest(zeroIndex, testType);
		}
		if(ret != null)
		{
			// A test found at that index is returned only if it precedes this one; otherwise the
			// result is null.
			if(!getAllPrecedingTests().contains(ret))
			{
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Helper method for the parent test folder.
	 * @return the test type of the test
	 */
	public int getType()
	{
		TestSuite parent = getParentTestSuite();
		if(parent != null)
		{
			return parent.getTestType(this);
		}
		else
		{
			// -1 when there is no parent suite, as in getIndexOf.
			return -1;
		}
	}

	/**
	 * Helper method for the parent test folder.
	 * @return the index of this test
	 */
	public int getIndexOf()
	{
		TestSuite parent = getParentTestSuite();
		if(parent != null)
		{
			return parent.getIndexOf(this);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Getter for isReferenced.
	 * @return <code>true</code> if this test is referenced by another test (call)
	 * otherwise <code>false</code>
	 */
	public boolean getIsReferenced()
	{
		return isReferenced;
	}

	/**
	 * Setter for isReferenced.
     * @param aBool <code>true</code> if this test is referenced by another test (call)
	 * otherwise <code>false</code>
	 */
	public void setIsReferenced(boolean aBool)
	{
		isReferenced = aBool;
	}

	public boolean canCreateSecurityTests()
	{
		return false;
	}

	public boolean canRunRegressionWizard()
	{
		return false;
	}

	public void refreshDataSources() throws DataSourceException
	{
	}

	/**
	 * Returns whether the <code>Test</code> is a root <code>TestSuite</code>
     * @return <code>true</code> if the test itself is the root <code>TestSuite</code>;
	 * <code>false</code> otherwise
	 */
	public final boolean isRootTestSuite()
	{
		// True for any test without a parent suite, including plain tests that are not suites.
		if(getParentTestSuite() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Getter for <code>TestGRSSettings</code>.
     * @return GRS settings associated with <code>Test</code>
	 */
	public TestGRSSettings getGRSSettings()
	{
		return reportingSettings.getGrsSettings();
	}

	/**
	 * Getter for <code>ReportingSettings</code>.
     * @return reporting settings associated with <code>Test</code>
	 */
	public ReportingSettings getReportingSettings()
	{
		return reportingSettings;
	}

    public boolean isProject()
    {
        return false;
    }
    
    /**
     * Generates XML representation of this <code>Test</code>.
     * @param writer
     * @throws IOException
     */
    public abstract void writeXML(Writer writer, WriteContext context) throws IOException;

    /**
     * Gets the variables store for this test. If this Test is nested inside another TestSuite,
     * store for that TestSuite is returned.
     * @return the instance of EnvironmentConfiguration holding Test variables
     */
	public EnvironmentConfiguration getEnvironmentConfig()
	{
		TestSuite suite = getParentTestSuite();
		// Like the load test configuration, variables live only on the root; nested tests pass the
		// call up.
		return suite == null ? environmentConfig : suite.getEnvironmentConfig();
	}

	/**
	 * Sets the new configuration of Test variables.
	 * @param config instance of the configuration
	 */
	public void setEnvironmentConfig(EnvironmentConfiguration config)
	{
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			environmentConfig = config;
		}
		else
		{
			suite.setEnvironmentConfig(config);
		}
	}

	/**
	 * Returns environment configuration for this <code>Test</code>. If there is no config,
	 * an object is created.
	 * @return EnvironmentConfiguration instance
	 */
	public EnvironmentConfiguration createEnvironmentConfig()
	{
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			// Created on first request and reused after that.
			if(environmentConfig == null)
			{
				environmentConfig = new EnvironmentConfiguration(this);
			}
			return environmentConfig;
		}
		else
		{
			return suite.createEnvironmentConfig();
		}
	}

	/**
	 * Sets the current environmntConfig to null
	 */
	public void deleteEnvironmentConfig()
	{
		TestSuite suite = getParentTestSuite();
		if(suite == null)
		{
			environmentConfig = null;
		}
		else
		{
			suite.deleteEnvironmentConfig();
		}
	}

	/**
	 * Shows the tab with variables in consoles
	 */
	protected void toggleEnvironmentTab(boolean visible)
	{
		// Does nothing under ELT. When shown, the tab gets this test's own environmentConfig
		// field.
		if(!WebtoolApp.isELT())
		{
			EnvironmentsTab tab = EnvironmentsTab.getTab();
			if(tab != null)
			{
				if(visible)
				{
					tab.setConfiguration(environmentConfig);
				}
				else
				{
					tab.setConfiguration(null);
				}
				tab.setVisible(visible);
			}
		}
	}
	
	/**
	 * Checks whether or not this <code>Test</code> supports ComboAttack functionality.
	 * @return <code>true</code> if this <code>Test</code> can be used for ComboAttack; <code>false</code> otherwise.
	 */
	public boolean supportsComboAttack()
	{
		return false;
	}
}
