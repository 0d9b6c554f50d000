/*
 * Models a hierarchical group of tests. It holds three ordered child lists (set-up tests, main
 * tests and tear-down tests) and the shared resources that children look up by name: data sources,
 * tools, inputs, key stores, policy banks, custom encoders and properties. Lookups for inputs, key
 * stores, properties, logic variables and test types start at the suite and walk up through
 * getParentTestSuite, while test identifiers and profile mapping IDs come from counters on the
 * root suite. Adding, inserting and removing tests keeps parent links, per-test TestLogic entries
 * and the virtual data sources of TestSuiteVirtualDataSourceOwnerImpl in step. writeExternal and
 * readExternal share one version-tagged field order, and execution is handed to TestSuiteExecution
 * through createExecutionLoop.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.data.MappingStrategyProvider;
import com.ellelia.data.VirtualDataSourceColumnFilter;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceIndex;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.grs.RequirementProperty;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.property.Property;
import com.ellelia.property.PropertyNameChangeListener;
import com.ellelia.property.PropertyOwner;
import com.ellelia.property.PropertyOwnerImpl;
import com.ellelia.property.PropertyType;
import com.ellelia.property.PropertyUser;
import com.ellelia.property.PropertyUserProvider;
import com.ellelia.property.PropertyUtil;
import com.ellelia.reporting.TestGroup;
import com.ellelia.swing.TreeState;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ComboEnumeration;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.DefaultCustomObjectOwner;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.Replaceable;
import com.ellelia.util.SearchSpot;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.TestPathCreator;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VectorUtil;
import com.ellelia.wspolicy.WSPolicyBank;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTree;

import webtool.app.SOAPConstantsInterface;
import webtool.app.SOAPRPCToolOptions;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.diff.RegressionOptions;
import webtool.encoder.CustomEncoder;
import webtool.encoder.CustomEncoderOwner;
import webtool.encoder.CustomEncoderUser;
import webtool.encoder.Encoder;
import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentConfigurationOwner;
import webtool.environment.EnvironmentObserver;
import webtool.environment.StaticVariableResolver;
import webtool.file.Loader;
import webtool.gui.ConsoleTestManager;
import webtool.loadtest.VuTestManager;
import webtool.loadtest.sim.component.soatest.TestSuiteLoadTestOptions;
import webtool.report.loadtest.TestReport;
import webtool.security.KeyStoreData;
import webtool.security.KeyStoreDataOwner;
import webtool.security.KeyStoreDataUser;
import webtool.test.execution.ExecutionData;
import webtool.test.execution.ExecutionLoop;
import webtool.test.grs.TestRequirementSettings;
import webtool.test.logic.TestLogic;
import webtool.test.logic.TestLogicVariable;
import webtool.test.logic.TestSuiteLogic;
import webtool.tool.DefaultCustomSoapClientOptionsOwner;
import webtool.tool.InputUsable;
import webtool.tool.NamedInputUsable;
import webtool.util.LoadTestStatusIndicator;

/**
 * Most of the implemented interfaces are served either by helper objects built in the constructor
 * (virtual data source owner, property owner, execution, option holders) or by walking the three
 * child lists. The class itself keeps the lists, a few flags and the counters consulted on the
 * root suite.
 */
public class TestSuite extends Test implements KeyStoreDataOwner, PropertyOwner, ReadyProvider, VirtualDataSourceOwner, MappingStrategyProvider, SOAPConstantsInterface,
    CustomEncoderOwner, TestSuiteObserverProvider, DefaultCustomSoapClientOptionsOwner, TestPathCreator, EnvironmentObserver, VariableResolver, EnvironmentConfigurationOwner {
  /**
   * Localized display strings from WebtoolConstants. The traffic stream, transport header and XML
   * request names are matched against result window names in closeResultWindows.
   */
  private static final String STR_TEST_SUITE = WebtoolConstants.get("test.suite");
  private static final String STR_TRAFFIC_STREAM = WebtoolConstants.get("traffic.stream");
  private static final String STR_REQUEST_TRANSPORT_HEADER = WebtoolConstants.get("request.transport.header");
  private static final String STR_RESPONSE_TRANSPORT_HEADER = WebtoolConstants.get("response.transport.header");
  private static final String STR_XML_REQUEST = WebtoolConstants.get("xml.request");

  /**
   * Names of test logic variables that readExternal drops instead of keeping when it reads the
   * variables list.
   */
  private static final String NL_BROWSER_TYPE = "BrowserType";
  private static final String NL_LOAD_TEST_CONFIG_MODE_STEP = "LoadTestConfigModeStep";

  /**
   * Codes for the three child lists, used by getTestType, getTestGroup, getTest(int,int) and the
   * add and insert methods. NONE is the answer for a test found in none of the lists.
   */
  public static final int SET_UP_TEST = 0;
  public static final int TEST = 1;
  public static final int TEAR_DOWN_TEST = 2;
  public static final int NONE = -1;
  
  /**
   * Static and shared by every suite in the process. Only the root suite of a read or write
   * notifies these observers, so nested suites do not repeat start and end events.
   */
  private static List<TestSuiteSerializationObserver> _serializationObservers = new Vector<TestSuiteSerializationObserver>();
  
  private static final String NL_NEW_TEST_SUITE = "New Test Suite";
  private static final String NL_REPORT_TYPE = "report_type";
  private static final String NL_TEST_SUITE = "TestSuite";
  private static final String NL_2 = " 2";
  protected static final String NL_PROJECT_PATH = "projectPath";
  
  public static final String defaultName = NL_NEW_TEST_SUITE;
  public static final String NL_OUTPUT = " Output";

  /**
   * Static, so these two reporting switches apply to all suites at once rather than to one tree.
   */
  private static boolean reportFailuresOnly = false;
  private static boolean showSummary = true;
  /**
   * Format number written first by writeExternal. readExternal accepts streams from 1 up to this
   * value and throws UnsupportedVersion for anything outside that range.
   */
  private static final int VERSION = 41;
  /**
   * Values stored in runMode. Streams older than version 34 store only a boolean, so they can hold
   * only RUN_INDIVIDUALLY or RUN_AS_GROUP.
   */
  public static final int RUN_INDIVIDUALLY = 0;
  public static final int RUN_AS_GROUP = 1;
  public static final int RUN_SUB_GROUPS_AS_GROUP = 2;
  private static final int DEFAULT_RUN_MODE = RUN_INDIVIDUALLY;


  /**
   * Main tests. Together with setUpTests and tearDownTests these are the three groups whose
   * positions give the 1-based indexes, prefixes and TestLogic slots.
   */
  protected SortableVector<Test> tests;

  private int runMode = DEFAULT_RUN_MODE;

  /**
   * Resource lists that this suite owns. Children find them by name, and the add methods set this
   * suite as each entry's parent branch.
   */
  protected SortableVector<NamedInputUsable> inputs = new SortableVector<NamedInputUsable>();
  protected SortableVector<Tool> tools = new SortableVector<Tool>();
  protected SortableVector<DataSource> dataSources = new SortableVector<DataSource>();
  protected SortableVector<KeyStoreData> keyStoreDatas = new SortableVector<KeyStoreData>();
  protected SortableVector<WSPolicyBank> policyBanks = new SortableVector<WSPolicyBank>();
  protected SortableVector<CustomEncoder> encoders = new SortableVector<CustomEncoder>();
  protected SortableVector<Test> setUpTests = new SortableVector<Test>();
  protected SortableVector<Test> tearDownTests = new SortableVector<Test>();
  /**
   * Profile names used only when no ancestor is a TestSuiteReference; otherwise profile calls go
   * to that reference.
   */
  protected Vector<String> profiles = new Vector<String>();
  protected TreeState treeState = null;
    
  /**
   * Consulted only on the root suite: getNewIdentifier on a nested suite forwards to the root and
   * post-increments the root's value. It is written and read with the suite.
   */
  private int nextIdentifier = 0;
  private boolean runConcurrently = false;
  
  /**
   * Notified in registration order by notifyObservers. addObserver prevents duplicate entries.
   */
  protected Vector<TestSuiteObserver> observers = new Vector<TestSuiteObserver>();
  /**
   * Fallback for mappingStrategy, used at construction and when readExternal finds no stored
   * value.
   */
  private static final int DEFAULT_MAPPING_STRATEGY = 2;
  private int mappingStrategy = DEFAULT_MAPPING_STRATEGY;
  
  private String notes;  
  
  private PropertyOwnerImpl propertyOwnerImpl;
  
  /**
   * Variables owned by this suite. The field is final and never null, so setTestLogicVariables
   * replaces its content instead of the reference.
   */
  private final Vector<TestLogicVariable> testLogicVariables = new Vector<TestLogicVariable>();
  private TestSuiteLogic testSuiteLogic;

  private String testType = null;

  /**
   * -1 marks an unassigned ID, which getProfileMappingID and writeExternal fill lazily.
   * maxProfileMappingID is the next free ID and is advanced only on the root suite by
   * acquireProfileMappingID.
   */
  protected long profileMappingID = -1;
  protected long maxProfileMappingID = 0;

  private TestSuiteSoapClientOptions soapClientOptions;
  private TestSuiteBrowserTestingOptions browserOptions;
  
  private boolean abortOnFatalError = false;
  private SetupTeardownOptions setupTeardownOptions;
  
  private TestSuiteLoadTestOptions loadTestOptions;

  private AdvancedExecutionOptions advancedExecutionOptions;

  /**
   * Names of global-suite data sources that this root suite resolves. writeExternal recomputes it
   * for root suites and readExternal restores it from version 41 streams written by a root;
   * otherwise it stays null.
   */
  private Collection<String> globalDataSourcesInUse;
  
  /**
   * Runtime helpers that writeExternal does not write. After reading they hold whatever the
   * constructor or later setters supply.
   */
  private transient TestTreePanel testTreePanel;
  private transient UniqueNameProvider nameProvider = null;  
  private transient TestSuiteExecution testSuiteExecution;
  protected transient TestSuiteVirtualDataSourceOwnerImpl virtualDataSourceOwner;
  private transient VuTestManager vuTestManager;
  private transient TestSuiteDataSourceListener dataSourceListener;
  private transient GlobalTestSuiteProvider globalTestSuiteProvider;

  
		
  /**
   * Creates a suite with the localized test suite name and no owner.
   */
  public TestSuite() { 
    this(STR_TEST_SUITE, null);
  }
  
  /**
   * Builds every helper with a reference back to this suite. It then takes an identifier from
   * getNewIdentifier and a profile mapping ID from acquireProfileMappingID; when
   * getParentTestSuite yields null, both counters are this suite's own.
   */
  public TestSuite(String name, TestSuite owner) {
    super(name, owner);
    
    tests = new SortableVector<Test>();
    nameProvider = new UniqueNameProvider(this);
    setTestIdentifier(getNewIdentifier());
    propertyOwnerImpl = new PropertyOwnerImpl(this);    
    testSuiteExecution = new TestSuiteExecution(this);
    soapClientOptions = new TestSuiteSoapClientOptions(this);
    virtualDataSourceOwner = new TestSuiteVirtualDataSourceOwnerImpl(this);
    profileMappingID = acquireProfileMappingID();
    browserOptions = new TestSuiteBrowserTestingOptions(this);
    setupTeardownOptions = new SetupTeardownOptions(this);
    vuTestManager = new VuTestManager(this);
    loadTestOptions = new TestSuiteLoadTestOptions();
    advancedExecutionOptions = new AdvancedExecutionOptions();
  }

  /**
   * @return the object which is responsible for resolving
   *         requests about virtual data source
   */
  public TestSuiteVirtualDataSourceOwnerImpl getVirtualDataSourceOwner() {
    return virtualDataSourceOwner;
  }
  
  /**
   * The stored state is passed to the TestTreePanel built by createTestTreePanel and is written
   * only when non-null.
   */
  public void setTreeState(TreeState state) {
    treeState = state;
  }
  
  public void setRunConcurrently(boolean concurrent) {
    runConcurrently = concurrent;
  }
  
  public boolean getRunConcurrently() {
    return runConcurrently;
  }
  
  /**
   * Only main tests are checked; the first one reporting a path item ends the search. Set-up and
   * tear-down tests are ignored.
   */
  public boolean hasPathItem() {
    for(Iterator<Test> it=tests.iterator(); it.hasNext();)
    {
      Test t = it.next();
      if(t.hasPathItem())
      {
        return true;
      }
    }   
    return false;
  }

  public TreeState getTreeState() {
    return treeState;
  }
  
  public int testsSize() {
    return tests.size();
  }

  /**
   * Get the 1-based index of this test within its relative test group.
   * A return value of 0 indicates failure.
   */  
  public int indexOf(Test test) {
    // Example: with main tests [a, b, c], c is at Vector index 2 and gives 3; a test not in the
    // list gives -1 + 1 = 0.
    return tests.indexOf(test) + 1;
  }
  
  /**
   * Finds the nearest Test branch for the given branch through BranchUtil and gives its
   * group-relative index, or 0 when that branch is not a Test.
   */
  public int getIndexOf(Branch branch) {
    Branch childBranch = BranchUtil.getBranch(branch, Test.class);
    if (childBranch instanceof Test) {
      return getIndexOf((Test)childBranch);
    } else {
      return 0;
    }
  }
  
  /**
   * The index is relative to the group the test belongs to, so the first set-up test and the first
   * main test both report 1. A test in no group gives 0.
   */
  public int getIndexOf(Test test) {
    int type = getTestType(test);
    if (type == TEST) {
      return indexOf(test);
    } else if (type == SET_UP_TEST) {
      return setUpTests.indexOf(test) + 1;
    } else if (type == TEAR_DOWN_TEST) {
      return tearDownTests.indexOf(test) + 1;
    } else {
      return 0;
    }
  }
  
  /**
   * The suite itself counts as TEST. Lists are searched in the order main, set-up, tear-down, so a
   * test present in several lists reports the first match.
   */
  public int getTestType(Test test) {
    if (this == test || tests.indexOf(test) != -1) {
      return TEST;
    } else if (setUpTests.indexOf(test) != -1) {
      return SET_UP_TEST;
    } else if (tearDownTests.indexOf(test) != -1) {
      return TEAR_DOWN_TEST;
    } else {
      return NONE;
    }
  }
  
  /**
   * Virtual data source questions for branches are answered by the owner object built in the
   * constructor.
   */
  public VirtualDataSourceIndex getIndex(Branch branch) {
    return virtualDataSourceOwner.getIndex(branch);
  }
  
  public String getPrefix(Branch branch) {
    return virtualDataSourceOwner.getPrefix(branch);
  }
  
  /**
   * Combines type and position. Example: the second set-up test gives
   * WebtoolConstants.get("set.up.compound", "2"). A test not found (index 0) gets the empty
   * string.
   */
  public String getPrefix(Test test) {
    String prefix = "";
    int type = getTestType(test);
    int index = getIndexOf(test);
    if (index != 0) {
      if (type == TEST) {
        prefix = WebtoolConstants.get("test.compound", Integer.toString(index));
      } else if (type == SET_UP_TEST) {
        prefix = WebtoolConstants.get("set.up.compound", Integer.toString(index));
      } else if (type == TEAR_DOWN_TEST) {
        prefix = WebtoolConstants.get("tear.down.compound", Integer.toString(index));
      }
    }
    return prefix;
  }

  public TreeMap<String,String> getDataSourceMap() {
    return virtualDataSourceOwner.getDataSourceMap();
  }
  
  public TreeMap<String,?> getVirtualObjectsMap()
  {
    return virtualDataSourceOwner.getVirtualObjectsMap();
  }

  /**
   * True only when the base class allows it and at least one main test can create a control; an
   * empty suite gives false.
   */
  public boolean canCreateRegressionControl() {
    if (super.canCreateRegressionControl()) {
      for (Iterator<Test> it= tests.iterator(); it.hasNext();){
        Test test = it.next();
        if (test.canCreateRegressionControl()) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Regression control creation is done entirely by TestSuiteExecution.
   */
  public boolean createRegressionControl(TestExecutor executor, RegressionOptions regOptions, int report, TestBatchContext parentTestBatchContext, TestSummary testSummary) throws InterruptedException {
    return testSuiteExecution.createRegressionControl(executor, regOptions, report, parentTestBatchContext, testSummary);
  }

  /**
   * Closes children from last to first. The virtual data source maps are cleared only on the top
   * suite, and the open file name and console title are reset only when this suite has no parent
   * and a console exists.
   */
  public void close() {
    super.close();
    clearVirtualDataSourceMaps();
                
    for (int i = (tests.size() - 1); i >= 0; i--) {
      Test t = tests.elementAt(i);
      t.close();
    }     
    node = null;
    // The console test manager is optional; without it no cookies are cleared.
    ConsoleTestManager testManager = AppFeatureProvider.getAppFeature(ConsoleTestManager.class);
    if (testManager != null) {
      testManager.emptyTestSuiteCookies();
    }

    // Clear console title.
    // Clear webtool app opened file name.
    if ( getParentTestSuite() == null && App.getAppConsole() != null) {
      WebtoolApp.getWebtoolApp().setOpenTestFile(null);
      App.getAppConsole().updateTitle();
    }

    closeResultWindows();
  }

  /**
   * Closes the result windows that belong to the suite's output, leaving unrelated windows open.
   */
  protected void closeResultWindows() {
    Object windowManager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
    if (windowManager instanceof ResultWindowManager) {
      ResultWindowManager rwm = (ResultWindowManager) windowManager;
      Vector<ResultWindow> toClose = new Vector<ResultWindow>();
      for (Iterator<ResultWindow> it = rwm.iterator(); it.hasNext(); ) {
        ResultWindow rw = it.next();
        String rwName = rw.getName();
        // Because && binds tighter than ||, a window is skipped unless its name matches the error
        // output name, a traffic stream prefix, the " Output" suffix or one of the request and
        // header names, and it also allows deletion.
        if (!rwName.equals(getErrorOutputName()) &&
            !rwName.startsWith(STR_TRAFFIC_STREAM) &&
            !rwName.endsWith(NL_OUTPUT) &&
            !rwName.equals(STR_XML_REQUEST) &&
            !rwName.equals(STR_REQUEST_TRANSPORT_HEADER) &&
            !rwName.equals(STR_RESPONSE_TRANSPORT_HEADER) ||
            !rw.allowDelete()) {
          continue;
        } else if (rw.isReadyToClose()) {
          toClose.add(rw);
        }
      }
      // Windows are closed only after the scan, so the manager is not changed while its iterator
      // is in use.
      for (Iterator<ResultWindow> it = toClose.iterator(); it.hasNext(); ) {
        it.next().close();
      }
    } 
  }
    
  /**
   * Only RUN_INDIVIDUALLY counts; RUN_AS_GROUP and RUN_SUB_GROUPS_AS_GROUP both give false.
   */
  public boolean individuallyRunnable() {
    if (runMode == RUN_INDIVIDUALLY) {
      return true;
    }
    return false;
  }  
 
  /**
   * false maps to RUN_AS_GROUP, never to RUN_SUB_GROUPS_AS_GROUP, so that mode can be set only
   * through setRunMode or reading.
   */
  public void setIndividuallyRunnable(boolean iRunnable) {
    runMode = iRunnable ? RUN_INDIVIDUALLY : RUN_AS_GROUP;
  }

  /**
   * True if this suite, or any ancestor suite, uses RUN_SUB_GROUPS_AS_GROUP, because
   * isChildOfRunAllGroup asks each parent in turn.
   */
  public boolean runSubGroupsAsGroup() {
    if (runMode == RUN_SUB_GROUPS_AS_GROUP || isChildOfRunAllGroup()) {
      return true;
    }
    return false;
  }
  
  /**
   * Walks upward. Example: grandparent G uses RUN_SUB_GROUPS_AS_GROUP and parent P uses
   * RUN_INDIVIDUALLY. The call asks P.runSubGroupsAsGroup, which asks P.isChildOfRunAllGroup,
   * which finds G, so the result is true. A non-suite parent or no parent gives false.
   */
  public boolean isChildOfRunAllGroup() {  
    if (parent != null && parent instanceof TestSuite) {
      TestSuite parentSuite = (TestSuite)parent;
      if (parentSuite.runSubGroupsAsGroup()) {
        return true;
      }
      return parentSuite.isChildOfRunAllGroup();
    }
    return false;
  }

  public boolean runAsGroup() {
    if (runMode == RUN_AS_GROUP) {
      return true;
    }
    return false;
  }
  
  /**
   * Values above RUN_SUB_GROUPS_AS_GROUP are logged through AppLogger.firewall and leave runMode
   * unchanged.
   */
  public void setRunMode(int mode) {
    if (mode <= RUN_SUB_GROUPS_AS_GROUP) {
      runMode = mode;
    } else {
      AppLogger.firewall("Unexpected mode type: " + mode);
    }
  }
 
  public int getRunMode() {
    return runMode;
  }
  
  /**
   * Reports RUN_SUB_GROUPS_AS_GROUP whenever an ancestor forces it, whatever this suite's own mode
   * is.
   */
  public int getInheritedRunMode() {
    return isChildOfRunAllGroup() ? RUN_SUB_GROUPS_AS_GROUP : runMode;
  }
  
  /**
   * Appends to the main tests and refreshes the virtual data sources for the new test.
   */
  public void addTest(Test test) {
    addTest(test, true, TEST);
  }
  
  public void addTest(int index, Test test) {
    insertTest(test, index, TEST);
  }
  
  /**
   * Add a test without refresh operation. 
   * @param test
   */
  public void addTestWithoutRefresh(Test test) {
    // Used when many tests are added in a row; the caller is then responsible for refreshing
    // virtual data sources.
    addTest(test, false, TEST);
  }
  
  /**
   * Appends to the end of the chosen group. For an unknown type, getTestGroup logs and returns
   * null, so the index becomes 0; the four-argument addTest then logs again and puts the test at
   * the front of the main tests.
   */
  protected void addTest(Test test, boolean refreshVirtualDataSource, int type) {
    Vector<Test> group = getTestGroup(type);
    int index = group != null ? group.size() : 0;
    addTest(test, refreshVirtualDataSource, type, index);
  }
  
  /**
   * Places the test where the sorter decides, without a duplicate check. It then shifts TestLogic
   * for the test's new 1-based position and refreshes virtual data sources.
   */
  public void insertTest(Sorter sorter, Test test) {
    tests.insert(sorter, test);
    test.setParentTestSuite(this);
    TestLogic.updateTestLogicForInsert(this, getIndexOf(test), TEST);   
    virtualDataSourceOwner.refreshVirtualDataSources(test); 
  }

  public static void setReportFailuresOnly(boolean aBool) {
    reportFailuresOnly = aBool;
  }
  
  public static boolean getReportFailuresOnly() {
    return reportFailuresOnly;
  }
  
  /**
   * One counter on the root serves every suite in the tree. Example: with the root counter at 5, a
   * call from any depth returns 5 and leaves 6.
   */
  public final int getNewIdentifier() {
    TestSuite ps = getParentTestSuite();
    if (ps == null) {
      return nextIdentifier++;
    } else {
      return ps.getNewIdentifier();
    }
  }
  
  public static void setShowSummary(boolean aBool) {
    showSummary = aBool;
  }
  
  public static boolean getShowSummary() {
    return showSummary;
  }
  
  /**
   * When recursive is set, every child in the three groups gets a new identifier from idProvider
   * after this suite does.
   */
  public void setNewIdentifier(TestSuite idProvider, boolean recursive) {
    super.setNewIdentifier(idProvider, recursive);
    if (recursive) {
      for (Iterator<Test> it= tests.iterator(); it.hasNext();){
        Test t = it.next();
        t.setNewIdentifier(idProvider);
      }
      
      for (Iterator<Test> it= setUpTests.iterator(); it.hasNext();){
        Test t = it.next();
        t.setNewIdentifier(idProvider);
      }
      
      for (Iterator<Test> it= tearDownTests.iterator(); it.hasNext();){
        Test t = it.next();
        t.setNewIdentifier(idProvider);
      }
    }
  }

  /** 
   * Insert a test without refresh operation, and returns true only if it isn't similar to other test in tests vector.  
   * @param test
   * @param pos
   * @return
   */
  public boolean insertTestWithoutRefresh(Test test, int pos) {
    return insertTest(test, pos, TEST, false);
  }
  
  public boolean insertTest(Test test, int pos, int type) {
    return insertTest(test, pos, type, true);
  }
  
  /**
   * Rejects a test already present (by equals) and returns false without changes. Otherwise it
   * inserts at pos, which Vector.insertElementAt needs to be between 0 and the size, sets the
   * parent suite and the referenced flag, shifts TestLogic for the new 1-based index and
   * optionally refreshes. The local tests variable shadows the field.
   */
  public boolean insertTest(Test test, int pos, int type, boolean refresh) {
    Vector<Test> tests = null;
    if(type == TEST)
    {
      tests = getTests();
    }
    else if(type == SET_UP_TEST)
    {
      tests = getSetUps();
    }
    else if(type == TEAR_DOWN_TEST)
    {
      tests = getTearDowns();
    }
    else
    {
      // Unknown types are logged and fall back to the main tests.
      AppLogger.firewall("");
      tests = this.tests;
    }
    for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
      if (it.next().equals(test)) {
        return false;
      }
    }
    
    tests.insertElementAt(test, pos);
    test.setParentTestSuite(this);
    test.setIsReferenced(getIsReferenced());
    TestLogic.updateTestLogicForInsert(this, getIndexOf(test), type);
    if (refresh) {
      virtualDataSourceOwner.refreshVirtualDataSources(test);
    }
    return true;
  }
  
  /**
   * Unlike insertTest, there is no duplicate check, and the parent branch is set as well as the
   * parent suite.
   */
  protected void addTest(Test test, boolean refreshVirtualDataSource, int type, int index) {
    Vector<Test> tests = null;
    if(type == TEST)
    {
      tests = this.tests;
    }
    else if(type == SET_UP_TEST)
    {
      tests = setUpTests;
    }
    else if(type == TEAR_DOWN_TEST)
    {
      tests = tearDownTests;
    }
    else
    {
      AppLogger.firewall(""); 
      tests = this.tests;
    }
    tests.add(index, test);
    test.setParentTestSuite(this);
    test.setParentBranch(this);
    // Copies this suite's referenced flag so nodes added under a referenced suite carry the same
    // state.
    test.setIsReferenced(getIsReferenced()); // needed to set the isReferenced flag for test nodes
    
    if (refreshVirtualDataSource) {
      virtualDataSourceOwner.refreshVirtualDataSources(test);
    }
    
    // Runs only when the added test carries a configuration. The top suite's configuration is
    // created on demand, and assertSingleEnvironmentConfiguration then removes the configurations
    // of all tests under the top suite and merges their environments into it.
    if ( test.environmentConfig != null ) {
      // Make sure we have only one environment tab in this test file
      TestSuite topTestSuite = getTopTestSuite();
      if ( topTestSuite != null ) {        
        EnvironmentConfiguration topConfig = topTestSuite.environmentConfig;
        if ( topConfig == null ) {
          // There is no environment tab in the parent suite, so create one.
          topConfig = topTestSuite.createEnvironmentConfig();          
        }
        assertSingleEnvironmentConfiguration(topTestSuite, topConfig);
      }
    }    
  }

  /**
   * Each call builds a new control; matches() recognizes controls made for this suite.
   */
  public Component createControl() {
    return new TestSuiteControl(this);
  }

  /**
   * After the base refresh, every child in the three groups is refreshed as well.
   */
  public void refreshNamedObjects() {
    super.refreshNamedObjects();

    for (Iterator<Test> it= tests.iterator(); it.hasNext();){
      Test t = it.next();
      t.refreshNamedObjects();
    }

    for (Iterator<Test> it= setUpTests.iterator(); it.hasNext();){
      Test t = it.next();
      t.refreshNamedObjects();
    }

    for (Iterator<Test> it= tearDownTests.iterator(); it.hasNext();){
      Test t = it.next();
      t.refreshNamedObjects();
    }
  }
  
  /**
   * Keeps the created panel so refreshTestTreePanel and getTestTreePanel can reach it later.
   */
  protected TestTreePanel createTestTreePanel(boolean setSelection) {
    testTreePanel = new TestTreePanel(this, treeState, setSelection);
    return testTreePanel;
  }

  public String getContextType() {
    return NL_TEST_SUITE;
  }
  
  /**
   * Returns the live lists, not copies, so changes through them bypass TestLogic and virtual data
   * source updates.
   */
  public Vector<Test> getTests() {
    return tests;
  }
  
  public Vector<Test> getSetUps() {
    return setUpTests;
  }
  
  public Vector<Test> getTearDowns() {
    return tearDownTests;
  }
  
  public Test getTest(int index) {
    return tests.get(index);
  }
  
  public Test getSetupTest(int index) {
    return setUpTests.get(index);
  }
  
  public Test getTearDownTest(int index) {
    return tearDownTests.get(index);
  }
    
  /**
   * An unknown type is logged and gives null. An index out of range throws from Vector.get.
   */
  public Test getTest(int index, int type) {
    switch (type) {
      case SET_UP_TEST: return getSetupTest(index);
      case TEST: return getTest(index);
      case TEAR_DOWN_TEST: return getTearDownTest(index);
      default: AppLogger.firewall("bad test type: " + type);
    }
    return null;
  }
  
  /**
   * Gives the live list for a type code, or null after logging when the code is unknown.
   */
  Vector<Test> getTestGroup(int type) {
    switch (type) {
      case SET_UP_TEST: return setUpTests;
      case TEST: return tests;
      case TEAR_DOWN_TEST: return tearDownTests;
      default: AppLogger.firewall("bad test type: " + type);
    }
    return null;
  }
  
  /**
   * Chooses the list by looking up where the test actually is, using getTestType.
   */
  Vector<Test> getTestGroup(Test theTest) {
    switch(getTestType(theTest)) {
      case SET_UP_TEST: return setUpTests;
      case TEST: return tests;
      case TEAR_DOWN_TEST: return tearDownTests;
      default: AppLogger.firewall("suite could not find test: " + theTest.getName());
    }
    return null;
  }
  
  /**
   * Collects the tests before theTest in its own group. Example: for index 3 it takes the elements
   * at positions 0 and 1. A test not found gives an empty vector after logging.
   */
  Vector<Test> getPrecedingTests(Test theTest) {
    Vector<Test> v = new Vector<Test>();
    Vector<Test> testGroup = getTestGroup(theTest);
    if (testGroup != null) {    
      for (int i=0; i<getIndexOf(theTest)-1; i++) {
        v.add(testGroup.get(i));
      }
      return v;
    } else {
      return v;
    }
  }
    
  /**
   * Follows execution order set-ups, main tests, tear-downs. A main test is preceded by all
   * set-ups plus earlier main tests; a tear-down test by all set-ups, all main tests and earlier
   * tear-downs. Unknown tests give an empty vector.
   */
  public Vector<Test> getAllPrecedingTests(Test theTest) {
    Vector<Test> v = new Vector<Test>();
     switch(getTestType(theTest)) {
      case SET_UP_TEST: break;
      case TEST: v.addAll(getSetUps()); break;
      case TEAR_DOWN_TEST: {
        v.addAll(getSetUps());
        v.addAll(getTests());
        break;
      }
      default: 
        AppLogger.firewall("suite could not find test: " + theTest.getName());
        return v;
    }
     v.addAll(getPrecedingTests(theTest));
     return v;
  }
  
  /**
   * Searches main tests only and returns the first whose name is equal, or null.
   */
  public Test getTest(String name) {
    for (Iterator<Test> it= tests.iterator(); it.hasNext();){
      Test test = it.next();
      if (StringUtil.equals(test.getName(), name)) {
        return test;
      }
    }
    return null;
  }
  
  public void removeTest(Test test) {
    removeTest(test, true);
  }
    
  /**
   * The index is taken before removal because afterwards getIndexOf would return 0. TestLogic is
   * shifted only when the test was actually in the list, but the test's own logic is cleared in
   * every case.
   */
  protected void removeTest(Test test, boolean refreshVirtualDataSources) {
    int testIndex = getIndexOf(test);
    if (tests.remove(test))
      TestLogic.updateTestLogicForRemoval(this, testIndex, TEST);
    test.setTestLogic(null);
    if (refreshVirtualDataSources) {
      refreshVirtualDataSources();
    }
  }
  
  /**
   * When an ancestor is a TestSuiteReference, that nearest reference keeps this suite's profile
   * membership. Otherwise the local list keeps it, and no name is added twice.
   */
  public void addProfileName(String name) {
    TestSuiteReference ref = findParentReference();
    if (ref != null) {
      ref.addProfileName(this, name);
    } else if (!profiles.contains(name)) {
      profiles.add(name);
    }
  }
  
  public boolean removeProfileName(String name) {
    boolean result = false;
    TestSuiteReference ref = findParentReference();
    if (ref != null) {
      result = ref.removeProfileName(this, name);
    } else {
      result = profiles.remove(name);
    }
    return result;
  }
  
  public void clearProfileNames() {
    TestSuiteReference ref = findParentReference();
    if (ref != null) {
      ref.clearProfileNames(this);
    } else {
      profiles.removeAllElements();
    }
  }
  
  /**
   * Membership follows the same routing as the add and remove methods, so the answer comes from
   * the reference when there is one.
   */
  public boolean runsInProfile(String name) {
    boolean result = false;
    TestSuiteReference ref = findParentReference(); 
    if (ref != null) {
      result = ref.runsInProfile(this, name);
    } else {
      result = profiles.contains(name);
    }
    return result;
  }
  
  /**
   * Gives the nearest ancestor that is a TestSuiteReference, or null. The loop stops at the first
   * one found.
   */
  private TestSuiteReference findParentReference() {
    TestSuiteReference ref = null;
    for (TestSuite parentSuite = getParentTestSuite(); ref == null && parentSuite != null; parentSuite = parentSuite.getParentTestSuite()) {
      if (parentSuite instanceof TestSuiteReference) {
        ref = (TestSuiteReference)parentSuite;
      }
    }
    return ref;    
  }

  /**
   * The context is built without a refresh and iterates data when isDataSourceIterator says so.
   */
  public TestBatchContext createTestBatchContext() {
    return TestBatchContext.createWithoutRefresh(this, isDataSourceIterator());
  }
  
  public TestBatchContext createSetUpTearDownContext(TestBatchContext parent) {
    return TestBatchContext.createFromWithoutRefresh(parent, this, false);
  }
  
  /**
   * Whether set-up and tear-down tests count toward implicit iteration depends on
   * LoadTestStatusIndicator.isSetupPerUserMode.
   */
  public boolean isDataSourceIterator() {
    return isDataSourceIterator(LoadTestStatusIndicator.isSetupPerUserMode());
  }
  
  /**
   * True when the suite runs as a group, runs sub-groups as a group (its own mode or inherited),
   * uses virtual data source columns, or has an active TestLogic on a main test.
   */
  public boolean isDataSourceIterator(boolean searchSetupTeardownTests) {
    if (!individuallyRunnable() || (isImplicitDataSourceIterator(searchSetupTeardownTests) || runSubGroupsAsGroup())) {
      return true;
    }
    return false;
  }
  
  public boolean isImplicitDataSourceIterator() {
    return isImplicitDataSourceIterator(false);
  }
  
  public boolean isImplicitDataSourceIterator(boolean searchSetupTeardownTests) {
    if (hasTestUsingVirtualDataSource(searchSetupTeardownTests) || hasTestFlowLogic())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Only the logic of main tests is examined; the search stops at the first active one.
   */
  public boolean hasTestFlowLogic()
  {
    boolean ret = false;
    Vector<TestLogic> v = getTestLogics();
    if (v != null)
    {  
      for (Iterator<TestLogic> it = v.iterator(); it.hasNext();) {
        TestLogic testLogic = it.next();
        if (testLogic.isActive())
        {
          ret = true;
          break;
        }
      }      
    }
    return ret;    
  }
  
  public boolean hasTestUsingVirtualDataSource() {
    return hasTestUsingVirtualDataSource(false);
  }
  
  public boolean hasTestUsingVirtualDataSource(boolean searchSetupTeardownTests) {
    // The flag decides whether the owner also looks at set-up and tear-down tests for additional
    // column names.
    return virtualDataSourceOwner.testHasAdditionalColumnNames(searchSetupTeardownTests);
  }
  
  protected TestBatchContext createLoadTestContext() {
    return createTestBatchContext();
  }
  
  /**
   * A root suite reuses the caller's summary. For nested suites, or when the root got none, a new
   * TestSuiteSummary is created under the parent summary, with an empty listener list when there
   * is no executor.
   */
  private TestSummary getSummary(TestSummary parentTestSummary, TestExecutor executor, TestBatchContext parentTestBatchContext) {
    TestSummary testSummary  = null;
    if(isRootTestSuite()) {
      if(parentTestSummary != null){        
        testSummary = parentTestSummary;
      } else {
        AppLogger.firewall("Unexpected null parentTestSummary!");
      }
    }

    if(testSummary == null) {
      testSummary = createTestSummary(parentTestBatchContext, 
                                      parentTestSummary,
                                      (executor != null?executor.getExecutionListener() : new Vector<TestExecutionListener>()));
    }

    return testSummary;
  }
  
  /**
   * Builds a new ExecutionData from the given one and puts this suite's summary on it before
   * TestSuiteExecution builds the loop.
   */
  public ExecutionLoop createExecutionLoop(ExecutionData data) {
    TestSummary summary = getSummary(data.getSummary(), data.getExecutor(), data.getContext());
    ExecutionData newData = new ExecutionData(data);
    newData.setSummary(summary);
    return testSuiteExecution.createExecutionLoop(newData);
  }
  
  /**
   * Suites run through createExecutionLoop. This entry point only logs through AppLogger.firewall
   * and returns false, while superRun still reaches the base implementation.
   */
  public boolean run(TestGroup parent, TestExecutor executor, int report, TestReport testReport, TestBatchContext parentTestBatchContext, TestSummary parentTestSummary) throws InterruptedException {
    AppLogger.firewall("Should not be calling this method");
    return false;
  }

  public boolean superRun(TestGroup parent, TestExecutor executor, int report, TestReport testReport, TestBatchContext testBatchContext, TestSummary testSummary) throws InterruptedException {
    return super.run(parent, executor, report, testReport, testBatchContext, testSummary);
  }
  
  public void resetRunStatus() {
    super.resetRunStatus();
    for (Iterator<Test> it= tests.iterator(); it.hasNext();){
      Test test = it.next();
      test.resetRunStatus();
    }
    for (Iterator<Test> it= setUpTests.iterator(); it.hasNext();){
      Test test = it.next();
      test.resetRunStatus();
    }
    for (Iterator<Test> it= tearDownTests.iterator(); it.hasNext();){
      Test test = it.next();
      test.resetRunStatus();
    }
  }

  /**
   * Ready only if the base is ready and at least one child in any of the three groups is ready; an
   * empty suite is never ready.
   */
  public boolean isReady() {
    boolean ret = false;
    if (super.isReady()) {    
      ret = isReadyHelper(tests.iterator())
        || isReadyHelper(setUpTests.iterator())
        || isReadyHelper(tearDownTests.iterator());
    }
    return ret;
  }
  
  /**
   * Stops at the first ready test, so later tests are not asked.
   */
  private boolean isReadyHelper(Iterator<Test> it) {
    boolean ready = false;
    while(!ready && it.hasNext()) {
      Test test = it.next();
      if (test.isReady()) {
        ready = true;
      }
    }
    return ready;
  }

  /**
   * Replace the data source with a given name by a given data source.
   * 
   * @param dataSource custom data source replacement
   * @return true if we replaced the data source
   */
  public boolean replaceDataSource(DataSource dataSource) {
    boolean ret = false;
    if (dataSource != null) {
      DataSource ds = getDataSource(dataSource.getName());
      // When the name is not local, nested suites among the main tests are searched, stopping at
      // the first that makes the replacement. Set-up and tear-down suites are not searched.
      if (ds == null) {
        // then look at TestSuite tests
        for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
          Test test = it.next();
          if (test instanceof TestSuite) {
            TestSuite inner = (TestSuite)test;
            if (inner.replaceDataSource(dataSource)) {
              ret = true;
              break;
            }
          }
        }
      } else {
        // Removing and then adding gives the replacement this suite as parent branch and its
        // sorted place.
        removeDataSource(ds);
        addDataSource(dataSource);
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Sets this suite as parent branch and places the source with VectorUtil.STRING_SORTER instead
   * of appending it. addTool, addInput, addKeyStoreData and addPolicyBanks do the same for their
   * lists.
   */
  public void addDataSource(DataSource dataSource) {
    dataSource.setParentBranch(this);
    dataSources.insert(VectorUtil.STRING_SORTER, dataSource);
  }
  
  /**
   * Works like addDataSource, then tells the listener when one has been set.
   */
  public void addDataSourceWithNotify(DataSource dataSource) {
    addDataSource(dataSource);
    if (dataSourceListener != null) {
      dataSourceListener.dataSourceAdded();
    }
  }
  
  public void setDataSourceListener(TestSuiteDataSourceListener dataSourceListener) {
    this.dataSourceListener = dataSourceListener;
  }

  public void addTool(Tool tool) {
    tool.setParentBranch(this);
    tools.insert(VectorUtil.STRING_SORTER, tool);
  }
  
  public void addInput(NamedInputUsable input) {
    input.setParentBranch(this);
    inputs.insert(VectorUtil.STRING_SORTER, input);
  }
  
  public void addSetUpTest(Test test) {
    addSetUpTest(test, true);
  }
  
  public void addSetUpTest(int index, Test test) {
    addTest(test, true, SET_UP_TEST, index);
  }
  
  /**
   * Appends at the end of the set-up tests. readExternal passes false here so refreshes wait for
   * the root's single recursive refresh.
   */
  private void addSetUpTest(Test test, boolean refreshVirtualDataSource) {
    addTest(test, refreshVirtualDataSource, SET_UP_TEST, setUpTests.size());
  }
  
  public void addTearDownTest(Test test) {
    addTearDownTest(test, true);
  }
  
  public void addTearDownTest(int index, Test test) {
    addTest(test, true, TEAR_DOWN_TEST, index);
  }
  
  private void addTearDownTest(Test test, boolean refreshVirtualDataSource) {
    addTest(test, refreshVirtualDataSource, TEAR_DOWN_TEST, tearDownTests.size());
  }
  
  public void clearKeyStoreDatas() {
    keyStoreDatas.clear();
  }
  
  public void clearDataSources() {
    dataSources.clear();
  }
  
  public void clearInputs() {
    inputs.clear();
  }

  public void clearTools() {
    tools.clear();
  }
  
  public void clearSetUpTests() {
    setUpTests.clear();
  }
  
  public void clearTearDownTests() {
    tearDownTests.clear();
  }
  
  public void clearProperties() {
    propertyOwnerImpl.clearProperties();
  }
  
  public void removeProperty(Property property) {
    propertyOwnerImpl.removeProperty(property);
  }
  
  /**
   * Holds input names from this suite and all ancestors. The sorted set drops duplicates, so a
   * name defined at several levels appears once.
   */
  public SortedSet<String> getResolvableInputs() {
    SortedSet<String> result = new TreeSet<String>();
    addResolvableInputs(result);
    return result;
  }

  private void addResolvableInputs(SortedSet<String> set) {
    for (Iterator<NamedInputUsable> it = inputs.iterator(); it.hasNext();) {
      NamedInputUsable input = it.next();
      set.add(input.getName());
    }
    
    TestSuite ps = getParentTestSuite();
    if (ps != null) {
      ps.addResolvableInputs(set);
    }
  }
  
  public SortedSet<String> getDataSourceNames(Branch branch) {
    return virtualDataSourceOwner.getDataSourceNames(branch);
  }

  public SortedSet<String> getPrimitiveDataSourceNames() {
    return virtualDataSourceOwner.getPrimitiveDataSourceNames();
  }
  
  public SortedSet<String> getWritableDataSourceNames() {
    return virtualDataSourceOwner.getWritableDataSourceNames();
  }
  
  public Vector<String> getAdditionalColumnNames(VirtualDataSourceIndex index) {
    return virtualDataSourceOwner.getAdditionalColumnNames(index);
  }
  
  public List<String> getVirtualDataSourceColumnNames(String dataSourceName) {
    return virtualDataSourceOwner.getVirtualDataSourceColumnNames(dataSourceName);
  } 
  
  public Vector<String> getAdditionalColumnNames(VirtualDataSourceIndex index, VirtualDataSourceColumnFilter filter) {
    return virtualDataSourceOwner.getAdditionalColumnNames(index, filter);
  }
  
  public Vector<String> getNonStandardDataSourceColumns(VirtualDataSourceIndex index) {
    return virtualDataSourceOwner.getNonStandardDataSourceColumns(index);
  }
  
  public void updateVirtualDataSource(VirtualDataSourceCreator creator, VirtualDataSourceIndex index) {
    virtualDataSourceOwner.updateVirtualDataSource(creator, index);
  }
  
  public boolean isVirtualDataSourceCreatorVisible(VirtualDataSourceIndex index, VirtualDataSourceCreator creator) {
    return virtualDataSourceOwner.isVirtualDataSourceCreatorVisible(index, creator);
  }
  
  /**
   * Collects this suite's data sources, then, depth first, those of nested suites among the main
   * tests. Set-up and tear-down suites are not visited.
   */
  public Vector<DataSource> getAllDataSources() {
    Vector<DataSource> allDS = new Vector<DataSource>();
    addAllDataSources(this, allDS);
    return allDS;
  }
  
  public void addAllDataSources(TestSuite suite, Vector<DataSource> allDS) {
    allDS.addAll(suite.dataSources);   
    
    for (Iterator<Test> it = suite.tests.iterator(); it.hasNext();) {
      Test theTest = it.next();
      if (theTest instanceof TestSuite) {
        addAllDataSources((TestSuite)theTest, allDS);
      }
    }
  }
  
  public Iterator<DataSource> getDataSources() {
    return dataSources.iterator();
  }

  public Iterator<KeyStoreData> getKeyStoreDatas() {
    return keyStoreDatas.iterator();
  }
  
  public Iterator<WSPolicyBank> getPolicyBanks() {
    return policyBanks.iterator();
  }
    
  public Iterator<Tool> getTools() {
    return tools.iterator();
  }
  
  public Iterator<NamedInputUsable> getInputs() {
    return inputs.iterator();
  }
  
  public Iterator<Test> getSetUpTests() {
    return setUpTests.iterator();
  }
  
  public Iterator<Test> getTearDownTests() {
    return tearDownTests.iterator();
  }
  
  /**
   * Exact, case-sensitive name match; the first match wins, and null means none.
   */
  public Tool getTool(String name) {
    for (Iterator<Tool> it= tools.iterator(); it.hasNext();){
      Tool tool = it.next();
      if (tool.getName().equals(name)) {
        return tool;
      }
    }
    return null;
  }
  
  public NamedInputUsable getInput(String name) {
    for (Iterator<NamedInputUsable> it= inputs.iterator(); it.hasNext();){
      NamedInputUsable input = it.next();
      if (input.getName().equals(name)) {
        return input;
      }
    }
    return null;
  }
    
  /**
   * The nearest definition wins: this suite's inputs first, then each ancestor's in turn, and null
   * if none.
   */
  public NamedInputUsable resolveInput(String name) {
    NamedInputUsable result = getInput(name);
    if (result == null) {
      TestSuite ps = getParentTestSuite();
      if (ps != null) {
        result = ps.resolveInput(name);
      }
    }
    return result;
  }
  
  /**
   * Local lookup only; resolveDataSource and findBestDataSource go through the virtual data source
   * owner instead.
   */
  public DataSource getDataSource(String name) {
    for (Iterator<DataSource> it= getDataSources(); it.hasNext();){
      DataSource ds = it.next();
      if (ds.getName().equals(name)) {
        return ds;
      }
    }
    return null;
  }
  
  public DataSource getDataSourceById(String dataSourceId) {
    for (Iterator<DataSource> it= getDataSources(); it.hasNext();){
      DataSource ds = it.next();
      if (ds.getId().equals(dataSourceId)) {
        return ds;
      }
    }
    return null;
  }
  
  public DataSource findBestDataSource(String name) {    
   return virtualDataSourceOwner.findBestDataSource(name);
  }
  
  public boolean supportsGRS() {
    return false;
  }
  
  public DataSource resolveDataSource(String name) {    
    return virtualDataSourceOwner.resolveDataSource(name);
  }
  
  /**
   * An observer already registered is not added a second time.
   */
  public void addObserver(TestSuiteObserver observer) {
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }
  
  public Vector<TestSuiteObserver> getObservers() {
    return observers;
  }
  
  public void removeObserver(TestSuiteObserver observer) {
    observers.remove(observer);
  }
  
  public void removeAllObservers() {
    observers.removeAllElements();
  }
  
  /**
   * Observers are called in registration order on the calling thread; an exception from one stops
   * the rest.
   */
  public void notifyObservers(Test test, int eventType, TestBatchContext context) {
    for (Iterator<TestSuiteObserver> iter = observers.iterator();iter.hasNext();) {
      TestSuiteObserver observer = iter.next();
      observer.testSuiteEvent(test, eventType, context);
    }
  }
      
  /**
   * Reads fields in the same order writeExternal writes them. After the version switch the main
   * tests are read; then, only for a root suite, the tree is finished as a whole.
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    // Each version enters at its own case and falls through to read all older fields.
    int version = in.readByteVersion();
    // Versions outside 1..VERSION throw before anything further is read, so the default branch of
    // the switch is reached only for values this check lets through.
    if ((version > VERSION) || (version < 1)) {
      throw new UnsupportedVersion(version);
    } else {
      boolean rootTestSuite = isRootTestSuite();
      // The root flag is taken before reading, so observers see exactly one start and end per read
      // tree.
      if ( rootTestSuite ) {
        for ( TestSuiteSerializationObserver observer : _serializationObservers ) {
          observer.startSerialization();
        }
      }
      
      super.readExternal(in);
      switch (version) {
        case 41:
          // Version 41 streams record whether the writer was a root suite; the global data source
          // list follows only in that case.
          if (in.readBoolean("rootTestSuite", false)) {
            globalDataSourcesInUse = new ArrayList<String>();
            in.readString("globalDataSources", globalDataSourcesInUse);
          }
        case 40:
          advancedExecutionOptions = AdvancedExecutionOptions.readFrom(in);
        // From version 39 on, the data source map and the single profile list are stored here. An
        // empty map is not put into the suite's map.
        case 39: {
          Map<String,String> readMap = new TreeMap<String,String>();
          SerializationUtil.readUTFStringStringMap(
              in, "dataSourceMapping", "column", "value", readMap);
          if (readMap.size() > 0) {
            put("DataSourceMap", readMap);
          }
          profiles.removeAllElements();
          in.readUTF("profile", profiles);
        }
        case 38: 
          loadTestOptions = TestSuiteLoadTestOptions.readFrom(in);

        case 37:
          setupTeardownOptions = SetupTeardownOptions.readFrom(in, this);
          
        case 36:   
          // Versions 36 to 38 keep the older count-prefixed map format. Newer streams entered at
          // case 39 and have already read the map.
          if(version < 39) {
            int count = in.readInt("dataSourceMapSize");
            if(count > 0) {
              TreeMap<String, String> map = new TreeMap<String, String>();
              put("DataSourceMap", map);
              for(int i = 0; i < count; i++) {
                String colName = in.readUTF("colName");
                String value = in.readUTF("value");
                map.put(colName, value);
              }
            }
          }
          
        case 35:   
          /*
          * add any custom policyBanks
          */
           int size = in.readInt("policyBanksSize");
           for(int i=0; i<size;i++)
           {
             policyBanks.add(WSPolicyBank.readFrom(in, this));
           }
        case 34:
        case 33:
          abortOnFatalError = in.readBoolean("abortOnFatalError");
        case 32:
        case 31:
          // Only a version 31 stream arrives here with version below 32. Its requirement settings
          // are read to advance the stream and then discarded.
          if (version < 32)
            TestRequirementSettings.readFrom(in);  // do nothing this is for backwards compatibility only	  
        case 30: 
          notes = in.readLongString("notes");
        case 29:          
          if (in.readBoolean("browserOptions")) {
            browserOptions = TestSuiteBrowserTestingOptions.readFrom(in, this);
          } 

        case 28:
          soapClientOptions = TestSuiteSoapClientOptions.readFrom(in, this);
        case 27: 
          // Version 27 streams hold raw SOAP RPC tool options, which are wrapped in
          // TestSuiteSoapClientOptions. Version 28 and later read the wrapped form at case 28.
          if(version < 28)
          {
            soapClientOptions = new TestSuiteSoapClientOptions(
                SOAPRPCToolOptions.readFrom(in, this), this);
          }  
                
        case 26: 
        case 25: 
          // Versions 25 and later carry profile mapping IDs; older streams keep the values from
          // the constructor.
          profileMappingID = in.readLong("profileMappingID", -1);
          maxProfileMappingID = in.readLong("maxProfileMappingID");
        case 24: 
        case 23: 
          testType = FileUtil.readUTF(in, "testType");
        case 22: 
          if (in.readBoolean("testSuiteLogic"))
          {
            testSuiteLogic = TestSuiteLogic.readFrom(in, this);            
          }

        case 21:
          // The count covers every stored variable, including the ones dropped by the name filter,
          // so all of them are read.
          size = in.readInt("testLogicVariablesSize");
          for (int i = 0; i < size; i++) {
            TestLogicVariable var = TestLogicVariable.readFrom(in);
            // BrowserType and LoadTestConfigModeStep variables are not kept.
            if (!var.getName().equals(NL_BROWSER_TYPE) &&
            		!var.getName().equals(NL_LOAD_TEST_CONFIG_MODE_STEP)) {
              testLogicVariables.add(var);
            }
          } 

        case 20:
          size = in.readInt("encodersSize");
          for (int i = 0; i < size; i++) {
            CustomEncoder ce = (CustomEncoder)Encoder.readFrom(in, this);
            addEncoder(ce);
          } 

        case 19:
          propertyOwnerImpl = PropertyOwnerImpl.readFrom(in, this);
        case 18:
          size = in.readInt("setUpTestsSize");
          for (int i = 0; i < size; i++) {
            // Children are added without refreshing; the root refreshes everything once after the
            // whole tree is read.
            addSetUpTest((Test)Test.readFrom(in, this), false);
          }
          size = in.readInt("tearDownTestsSize");
          for (int i = 0; i < size; i++) {
            addTearDownTest((Test)Test.readFrom(in, this), false);
          }
        case 17:
          // Versions 17 to 29 store notes as UTF. Version 30 and later read them as a long string
          // at case 30.
          if (version < 30) {
            notes = FileUtil.readUTF(in, "notes");
          }
        case 16: 
          size = in.readInt("keyStoreDatasSize");
          for (int i = 0; i < size; i++) {
            addKeyStoreData(KeyStoreData.readFrom(in, this));
          }          
        case 15:
          mappingStrategy = in.readInt("mappingStrategy", DEFAULT_MAPPING_STRATEGY);
        case 14:
          runConcurrently = in.readBoolean("runConcurrently");
        case 13:
          nextIdentifier = in.readInt("nextIdentifier");
        case 12: 
        case 11: 
          // Versions below 24, and version 25, contain grs attributes data.
          if (version < 24 || version == 25) {
            size = in.readInt("grsAttributesSize");
            if (size > 0) {
              Hashtable<String,String> grsAttributes = new Hashtable<String,String>();
              for (int i = 0; i < size; i++) {
                String key = in.readUTF("key");
                String value = in.readUTF("value");
                grsAttributes.put(key, value);
              }
              // A non-empty attribute table goes to the GRS settings; an empty one leaves them
              // unchanged.
              reportingSettings.getGrsSettings().setGRSAttributes(grsAttributes);
            }
          }
        case 10:
        case 9:
          // Versions 9 to 38 keep profiles in this older position. The list is cleared first, so
          // only the stored names remain.
          if(version < 39) {
            size = in.readInt("profilesSize");
            profiles.removeAllElements();
            for (int i = 0; i < size; i++) {
              profiles.addElement(in.readUTF("profile"));
            }                            
          }
          
        case 8:
          size = in.readInt("dataSourcesSize");
          for (int i = 0; i < size; i++) {
            addDataSource(DataSource.readFrom(in, this));
          }      
        case 7: 
        // Added in version 7
          if (in.readBoolean("treeState")) {
            treeState = TreeState.readFrom(in);
          }
        case 6: 
          size = in.readInt("toolsSize");
          for (int i = 0; i < size; i++) {
            Tool tool = Tool.readFrom(in, this);
            // Tools that read as null are skipped rather than added.
            if (tool != null) {
              addTool(tool);
            }
          }
          size = in.readInt("inputsSize");
          for (int i = 0; i < size; i++) {
            addInput((NamedInputUsable)InputUsable.readFrom(in, this));
          } 
        case 5: 
          // Old output streams are read only to get past them, and each produces a message.
          size = in.readInt("streamsSize");
          for (int i = 0; i < size; i++) {
            SerializedOutputStream stream = SerializedOutputStream.readFrom(in, this);  // for backwards compatibility (this no longer is read/used)
            AppLogger.showMessage(WebtoolConstants.get("discarding.old.test.compound", stream));
          }
        case 4:
          // Versions 4 to 9 stored a project path, which is handed to the Loader feature when one
          // is available.
          if (version < 10) {
            String path = in.readUTF("path");
            Loader loader = AppFeatureProvider.getAppFeature(Loader.class);
            if (loader != null) {
              loader.putData(NL_PROJECT_PATH, path);
            }
          }
        case 3:
          // Before version 34 the mode was a boolean: true gives RUN_INDIVIDUALLY and false gives
          // RUN_AS_GROUP.
          if (version < 34) {
            runMode = in.readBoolean("runMode") ? RUN_INDIVIDUALLY : RUN_AS_GROUP;
          } else {
            runMode = in.readInt("runMode", DEFAULT_RUN_MODE);
          }
        case 2:
          // The verbose flag is read and discarded.
          in.readBoolean("verbose");
        case 1:
          break;
        default:
          throw new UnsupportedVersion(version);
      }   
      
      // Main tests come last in every version and are added without refresh, like the other
      // children.
      int numberTests = in.readInt("testsSize");
      for (int i = 0; i < numberTests; i++) {
        Test test = (Test)Test.readFrom(in, this);
        addTest(test, false, TEST);
      }
      
      if ( rootTestSuite ) {
        // One recursive refresh here covers all the per-test refreshes skipped while reading the
        // tree.
        virtualDataSourceOwner.refreshVirtualDataSourcesRecursively();
        // Need to reset numbers after reading from file.
        TestSuiteUtil.reconcileTestIdentifiers(this);
        // Make sure there is a EnvironmentConfiguration, and only a single one,
        // in the root suite; environment configs of child nodes are gathered into it.
        handleEnvironmentConfigurationDuringReadExternal();
        // Children in the three groups are told that reading is complete before the observers
        // receive endSerialization.
        deserializationCompleted();
        
        for ( TestSuiteSerializationObserver observer : _serializationObservers ) {
          observer.endSerialization(); 
        }
      }
    }
  }
  
  
  /**
   * Notifies main tests first, then set-ups, then tear-downs, each of which can react to the fully
   * read tree.
   */
  @Override
  public void deserializationCompleted() {
    List<Test> allTests = new ArrayList<Test>();
    allTests.addAll(getTests());
    allTests.addAll(getSetUps());
    allTests.addAll(getTearDowns());
    for ( Test test : allTests ) {
      test.deserializationCompleted();
    }    
  }
  
  /**
   * Gives the root a configuration, and shows its tab, when none was read. When this root is also
   * the top suite, every nested configuration is merged into it.
   */
  private void handleEnvironmentConfigurationDuringReadExternal() {
    // Make sure the root suite has an environment configuration.
    if (isRootTestSuite() && environmentConfig == null) {
      environmentConfig = createEnvironmentConfig();
      toggleEnvironmentTab(true);
    }
    
    // some basic pre-checking
    if ( isRootTestSuite() ) {
      TestSuite topTestSuite = getTopTestSuite();
      if ( this == topTestSuite ) {
        assertSingleEnvironmentConfiguration(topTestSuite, environmentConfig);
      }
    }    
  }

  /**
   * Recurses only through main tests, so set-up and tear-down tests keep any configuration of
   * their own.
   */
  private void assertSingleEnvironmentConfiguration(TestSuite testSuite, EnvironmentConfiguration environmentConfig) {
    Vector<Test> tests = testSuite.getTests();
    if ( tests != null ) {
      Iterator<Test> it = tests.iterator();
      while ( it.hasNext() ) {
        Test test = it.next();
        // remove internal environment config if present
        removeEnvironmentFromTest(test, environmentConfig);
        
        // if is test suite recurse
        if ( test instanceof TestSuite ) {
          assertSingleEnvironmentConfiguration((TestSuite)test, environmentConfig);
        }
      }    
    }
  }

  /**
   * Example: the root's active environment is "Dev". A child's "Dev" becomes "Dev 2", is
   * deactivated and added to the root configuration, and the child's configuration is then
   * dropped. Without an active root environment, names are kept.
   */
  private void removeEnvironmentFromTest(Test test, EnvironmentConfiguration environmentConfig) {
    Environment activeEnvironment = environmentConfig.getActiveEnvironment();
    if ( test.environmentConfig != null ) {
      Vector<Environment> v = test.environmentConfig.getEnvironments(); 
      if ( v != null ) {
        boolean activeEnvironmentNotNull = (activeEnvironment != null);
        Iterator<Environment> environments = v.iterator();
        while ( environments.hasNext() ) {
          Environment e = environments.next();
          // deactivate existing test-level environments
          e.setActive(false);
          
          // change name if already found
          if ( activeEnvironmentNotNull && StringUtil.equals(e.getName(), activeEnvironment.getName()) ) {
            e.setName(e.getName() + NL_2);
          }
          
          // move to root suite
          environmentConfig.add(e);
        }
      }
      
      // remove existing config
      test.environmentConfig = null;
    }
  }
  
  public void refreshVirtualDataSources() {
    virtualDataSourceOwner.refreshVirtualDataSources();
  }
  
  public void setTestTreePanel(TestTreePanel testTreePanel) {
    this.testTreePanel = testTreePanel;
  }

  /**
   * Combines the node enumerations of the main tests only, in list order.
   */
  public Enumeration<Tool> getNodes() {
    Enumeration[] enums =  new Enumeration[tests.size()];
    int i = 0;
    for (Iterator<Test> theTests = tests.iterator();theTests.hasNext();) {
      Test test = theTests.next();
      enums[i++] = test.getNodes();
    }
    return  new ComboEnumeration(enums);
  }

  public TestTreePanel getTestTreePanel() {
    return testTreePanel;
  }
  
  /**
   * The maps are kept on the top suite, so nested suites leave them alone when they close.
   */
  private void clearVirtualDataSourceMaps() {
    if(this == getTopTestSuite()) {
      map.remove("DataSourceMap");
      map.remove("VirtualObjectsMap");
    }
  }
  
  /**
   * Walks the global suite and its ancestors. A name is included only if this suite uses it and
   * findBestDataSource resolves that name to the same object, so global sources hidden by a nearer
   * one are left out. The result is sorted, and empty when no provider is set.
   */
  private Collection<String> lookupGlobalDataSourcesInUse() {
    List<String> globalDataSources = new ArrayList<String>();
    if (globalTestSuiteProvider != null) {
      for (TestSuite suite = globalTestSuiteProvider.getGlobalTestSuite(this); suite != null; suite = suite.getParentTestSuite()) {
        for (Iterator<DataSource> it = suite.getDataSources(); it.hasNext(); ) {
          DataSource ds = it.next();
          if (DataSourceUtil.usesDataSource(ds.getName(), this) && findBestDataSource(ds.getName()) == ds) {
            globalDataSources.add(ds.getName());
          }
        }
      }     
      Collections.sort(globalDataSources);     
      return globalDataSources;
    } else {
      return globalDataSources;
    }
  }

  /**
   * Fields are written newest first, in exactly the order readExternal uses for a version 41
   * stream. Adding or moving a field here needs the matching read step and a higher VERSION.
   */
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    
    boolean rootTestSuite = isRootTestSuite();
    if ( rootTestSuite ) {
      for ( TestSuiteSerializationObserver observer : _serializationObservers ) {
        observer.startSerialization();
      }
    }
      
    super.writeExternal(out);
    
    // Since VERSION 41, we store the references to global data sources.
    out.writeBoolean(rootTestSuite, "rootTestSuite", false);
    // The flag is always written so the reader knows whether the name list follows.
    if (rootTestSuite) {
      globalDataSourcesInUse = lookupGlobalDataSourcesInUse();
      out.writeUTF(globalDataSourcesInUse, "globalDataSources");
    }
    
    // Added in VERSION 40.
    advancedExecutionOptions.writeOn(out);
    
    // The data source map is saved only while load testing; other saves write an empty map, which
    // readExternal does not put back.
    Map<String, String> writeMap = 
      (LoadTestStatusIndicator.isLoadTesting() 
          ? (Map<String, String>)get("DataSourceMap") 
          : new TreeMap<String, String>());    
    SerializationUtil.writeUTFStringStringMap(out, writeMap, "dataSourceMapping", "column", "value");

    // In serialization version 39 we collapsed the global and local profile list into a single, global list.
    out.writeUTF(profiles, "profile");
    // Added VERSION 38
    loadTestOptions.writeOn(out);
    // Added in VERSION 37
    setupTeardownOptions.writeOn(out);
    
    // Added in VERSION 35
    out.writeInt(policyBanks.size(), "policyBanksSize");
    Iterator<WSPolicyBank> policyBanksIt = policyBanks.iterator();
    while (policyBanksIt.hasNext()) {
      WSPolicyBank bank = policyBanksIt.next();
      bank.writeOn(out);
    } 

    out.writeBoolean(abortOnFatalError, "abortOnFatalError");
    out.writeLongString(notes, "notes");   
    
    out.writeBoolean(browserOptions != null, "browserOptions");
    if (browserOptions != null) {
      browserOptions.writeOn(out);
    }
    
    soapClientOptions.writeOn(out);
    
    // Takes an ID from the root counter before writing if none has been assigned yet.
    if (profileMappingID < 0) {
      profileMappingID = acquireProfileMappingID();
    }
    out.writeLong(profileMappingID, "profileMappingID", -1);
    out.writeLong(maxProfileMappingID, "maxProfileMappingID");
    // Added in version 23
    FileUtil.writeUTF(out, testType, "testType");
    out.writeBoolean(testSuiteLogic != null, "testSuiteLogic");
    if (testSuiteLogic != null) {
      testSuiteLogic.writeOn(out);
    }    
    
    out.writeInt(testLogicVariables.size(), "testLogicVariablesSize");
    for (int i = 0; i < testLogicVariables.size(); i++) {
      TestLogicVariable var = testLogicVariables.elementAt(i);
      var.writeOn(out);
    }   

    out.writeInt(encoders.size(), "encodersSize");
    Iterator<CustomEncoder> encodersIt = encoders.iterator();
    while (encodersIt.hasNext()) {
      CustomEncoder custEnc = encodersIt.next();
      custEnc.writeOn(out);
    }
    propertyOwnerImpl.writeOn(out);

    out.writeInt(setUpTests.size(), "setUpTestsSize");
    Iterator<Test> setUpTestsIt = setUpTests.iterator();
    while (setUpTestsIt.hasNext()) {
      Test test = setUpTestsIt.next();
      test.writeOn(out);
    }
    out.writeInt(tearDownTests.size(), "tearDownTestsSize");
    Iterator<Test> tearDownTestsIt = tearDownTests.iterator();
    while (tearDownTestsIt.hasNext()) {
      Test test = tearDownTestsIt.next();
      test.writeOn(out);
    }
    
    int size = keyStoreDatas.size();
    out.writeInt(size, "keyStoreDatasSize");
    Iterator<KeyStoreData> keyStoreDatasIt = keyStoreDatas.iterator();
    while (keyStoreDatasIt.hasNext()) { 	
      KeyStoreData key = keyStoreDatasIt.next();
      key.writeOn(out);
    }
    out.writeInt(mappingStrategy, "mappingStrategy", DEFAULT_MAPPING_STRATEGY);
    out.writeBoolean(runConcurrently, "runConcurrently");
    out.writeInt(nextIdentifier, "nextIdentifier");
    out.writeInt(dataSources.size(), "dataSourcesSize");
    Iterator<DataSource> dataSourceIt = dataSources.iterator();
    while (dataSourceIt.hasNext()) {
      DataSource ds = dataSourceIt.next();
      ds.writeOn(out);
    }    
    out.writeBoolean(treeState != null, "treeState");  // Added in version 7
    if (treeState != null) {
      treeState.writeOn(out);
    }
    out.writeInt(tools.size(), "toolsSize");
    Iterator<Tool> toolsIt = tools.iterator();
    while (toolsIt.hasNext()) {
      Tool t = toolsIt.next();
      t.writeOn(out);
    }
    out.writeInt(inputs.size(), "inputsSize");
    Iterator<NamedInputUsable> inputsIt = inputs.iterator();
    while (inputsIt.hasNext()) {
      NamedInputUsable n = inputsIt.next();
      n.writeOn(out);
    }
    // Placeholders keep the layout that older readers expect: zero streams and a false verbose
    // flag.
    out.writeInt(0, "streamsSize");      // for backwards compatibility (this no longer is used)
    out.writeInt(runMode, "runMode", DEFAULT_RUN_MODE);  
    out.writeBoolean(false, "verbose");  // for backwards compatibility (this no longer is used)
    int numberTests = tests.size();
    // Main tests are written last, matching the read that follows the version switch.
    out.writeInt(numberTests, "testsSize");
    Iterator<Test> testsIt = tests.iterator();
    while (testsIt.hasNext()) {
      Test test = testsIt.next();    
      test.writeOn(out);
    }
    
    if ( rootTestSuite ) {
      for ( TestSuiteSerializationObserver observer : _serializationObservers ) {
        observer.endSerialization(); 
      }
    }
  }
  
  public void removeKeyStoreData(KeyStoreData keyStoreData) {
    keyStoreDatas.remove(keyStoreData);
  }
   
  public void removeDataSource(DataSource dataSource) {
    dataSources.remove(dataSource);
  }
  
  public void removeInput(NamedInputUsable input) {
    inputs.remove(input);
  }

  public void removeTool(Tool tool) {
    tools.remove(tool);
  }
  
  /**
   * The index is read before removal, for the same reason as in removeTest.
   */
  public void removeSetUpTest(Test test) {
    int testIndex = getIndexOf(test);
    if (setUpTests.remove(test))
      TestLogic.updateTestLogicForRemoval(this, testIndex, SET_UP_TEST);
  }
  
  public void removeTearDownTest(Test test) {
    int testIndex = getIndexOf(test);
    if (tearDownTests.remove(test))
      TestLogic.updateTestLogicForRemoval(this, testIndex, TEAR_DOWN_TEST);
  }
  
  /**
   * Events waiting processing by this node and to each of its children.
   */
  public int getTotalReady() {
    // Sums the main tests only, and is 0 when this suite is not ready.
    int result = 0;
    if (isReady()) {
      for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
        Test t = it.next();
        result += t.getTotalReady();
      }
    }
    return result;
  }
  
  /**
   * Example: an empty name with file "orders.tst" gives "orders", and "a.b.tst" gives "a". With no
   * file the result is "New Test Suite".
   */
  public String getDisplaySuffix() {
    String ret = getName();
    if ((ret == null) || ((ret != null) && (ret.length() == 0))) {
      if (getFile() != null) {
        String fileName = getFile().getName();
        int idx = fileName.indexOf('.');
        if (idx >-1) {
          ret = fileName.substring(0, idx);
        } else {
          ret = fileName;
        }
      } else {
        ret = defaultName;
      }
    }
    return ret;
  }
  
  /**
   * The scenario label is used when the suite iterates data (group run, virtual columns, active
   * logic or inherited sub-group mode). Set-up and tear-down tests are not considered here.
   */
  public String getDisplayName() {
    if ( individuallyRunnable() && 
         !isDataSourceIterator(false) ) {
      return WebtoolConstants.get("test.suite.compound", getDisplaySuffix());
    } 
    return WebtoolConstants.get("test.scenario.compound", getDisplaySuffix());
  }

  public String toString() {
    return getDisplayName();
  }
  
  /**
   * Implemented for the GUI.
   */ 
  public boolean matches(Component control) {
    // Only a TestSuiteControl built for this very suite matches, by identity.
    if (control instanceof TestSuiteControl) {
    if (this == ((TestSuiteControl)control).getTestSuite()) {
      return true;
    } 
    } 
    return false;
  }  
  
  public UniqueNameProvider getUniqueNameProvider() {
    return nameProvider;
  }
  
  /**
   * Passes the rename to main tests, local tools, local data sources, set-ups and tear-downs, so
   * every reference held in this subtree follows the new name.
   */
  public void dataSourceNameChanged(String oldName, String newName) {
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      test.dataSourceNameChanged(oldName, newName);
    }
    
    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      tool.dataSourceNameChanged(oldName, newName);
    }
        
    for (Iterator<DataSource> dataSourcesIt = getDataSources(); dataSourcesIt.hasNext();) {
      DataSource ds = dataSourcesIt.next();
      ds.dataSourceNameChanged(oldName, newName);
    }
        
    for (Iterator<Test> setupTestsIt = getSetUpTests(); setupTestsIt.hasNext();) {
      Test test = setupTestsIt.next();
      test.dataSourceNameChanged(oldName, newName);
    }
    
    for (Iterator<Test> tearDownTestsIt = getTearDownTests(); tearDownTestsIt.hasNext();) {
      Test test = tearDownTestsIt.next();
      test.dataSourceNameChanged(oldName, newName);
    }
  }

  /**
   * A disabled suite adds nothing. Set-up, tear-down and nested-suite children contribute only
   * when the context is refreshing or uses all data sources; other main tests always contribute.
   */
  public void addDataSources(TopBatchContext context) {
    boolean addAllDataSources = context.getIsRefreshing();
    addAllDataSources |= context.isUsingAllDataSources();
    
    if (!isEnabled()) {
      return;
    }
    for (Iterator<Test> it = setUpTests.iterator(); it.hasNext();) {
      Test test = it.next();
      if (addAllDataSources) {
        test.addDataSources(context);
      }
    }
    for (Iterator<Test> it = tearDownTests.iterator(); it.hasNext();) {
      Test test = it.next();
      if (addAllDataSources) {
        test.addDataSources(context);
      }
    }
    for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
      Test test = it.next();
      if (addAllDataSources || !(test instanceof TestSuite)) {
        test.addDataSources(context);
      }
    }
  }
  
  /**
   * Refreshes only the local sources chosen by TopBatchContext, then each main test. A disabled
   * suite does nothing, and a DataSourceException stops the remaining refreshes.
   */
  public void refreshDataSources() throws DataSourceException {
    if (!isEnabled()) {
      return;
    }
        
    Iterator<DataSource> it = TopBatchContext.getDataSourcesToRefresh(dataSources);
    while (it.hasNext()) {
      DataSource ds = it.next();
      ds.refresh();
    }  
    
    for (Test test: tests) {
      test.refreshDataSources();
    }
  }

  /**
   * A suite uses data sources only through its children, so direct use is false.
   */
  public boolean directlyUsesDataSource(String name) {
    return false;
  }

  /**
   * Visits the suite, then main tests depth first, then local data sources. Set-up and tear-down
   * tests are not visited.
   */
  public void acceptVisitor(DataSourceUserVisitor visitor) {
    visitor.visit(this);
    
    // visit tests
    for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
      Test test = it.next();
      test.acceptVisitor(visitor);
    }
    
    // visit data sources
    for (Iterator<DataSource> datasourcesIt = dataSources.iterator(); datasourcesIt.hasNext();) {
      DataSource ds = datasourcesIt.next();
      ds.acceptVisitor(visitor);
    }        
  }
  
  /**
   * The class list is shared across the whole traversal, so with uniqueOnly only the first
   * Replaceable of each concrete class anywhere in the tree yields a spot.
   */
  public Vector<SearchSpot> getSearchSpots(boolean uniqueOnly) {
    Vector<Class<?>> classes = new Vector<Class<?>>();
    Vector<SearchSpot> spots = new Vector<SearchSpot>();
    addSearchSpots(this, classes, spots, uniqueOnly);
    return spots;
  }

  private  void addSearchSpots(TestSuite suite, Vector<Class<?>> classes, Vector<SearchSpot> spots, boolean uniqueOnly) {
    Iterator<Test> itr = suite.tests.iterator();
    addSearchSpotsHelper(itr, classes, spots, uniqueOnly);
    itr = suite.setUpTests.iterator();
    addSearchSpotsHelper(itr, classes, spots, uniqueOnly);
    itr = suite.tearDownTests.iterator();
    addSearchSpotsHelper(itr, classes, spots, uniqueOnly);
  }

  /**
   * For a ToolTest, the tool and every output from ToolUtil.getAllOutputs are candidates.
   * Referenced suites and nested suites are searched across all three groups.
   */
  private  void addSearchSpotsHelper(Iterator<Test> itr, Vector<Class<?>> classes, Vector<SearchSpot> spots, boolean uniqueOnly) {
    while (itr.hasNext()) {
      Object obj = itr.next();
      if (obj instanceof ToolTest) {
        ToolTest tt = (ToolTest) obj;
        Tool t = tt.getTool();
        addSearchSpotsHelper(t, tt, classes, spots, uniqueOnly);
        Set<?> outputs = ToolUtil.getAllOutputs(t);
        for (Object op : outputs) {
          addSearchSpotsHelper(op, tt, classes, spots, uniqueOnly);
        }
      } else if (obj instanceof TestSuiteReference) {
        TestSuite ts = ((TestSuiteReference) obj).getTestSuite();
        if (ts != null) {
          addSearchSpots(ts, classes, spots, uniqueOnly);
        }
      } else if (obj instanceof TestSuite) {
        addSearchSpots((TestSuite) obj, classes, spots, uniqueOnly);
      }
    }    
  }
  
  /**
   * Non-Replaceable objects give nothing. Each spot records the owning test's structure.
   */
  private void addSearchSpotsHelper(Object o, Test parent, Vector<Class<?>> classes, Vector<SearchSpot> spots, boolean uniqueOnly) {
    Class<?> oClass = o.getClass();
    if (o instanceof Replaceable) {
        SearchSpot spot = new SearchSpot((Replaceable)o, parent.getTestStructure());
        if (!uniqueOnly) {
          spots.add(spot);
        } else if (!classes.contains(oClass)) {
          classes.add(oClass);
          spots.add(spot);
        }
    }
  }
  
  /**
   * Includes every ToolTest, plus those tool outputs that implement DisableProvider, recursively
   * through nested suites in all three groups.
   */
  public Vector<DisableProvider> getDisableProviders() {
    Vector<DisableProvider> disableables = new Vector<DisableProvider>();
    addDisableProviders(this, disableables); 
    return disableables;
  }
  
  private void addDisableProviders(TestSuite suite, Vector<DisableProvider> set) {
    Iterator<Test> itr = suite.tests.iterator();
    addDisableProvidersHelper(itr, set);
    itr = suite.setUpTests.iterator();
    addDisableProvidersHelper(itr, set);
    itr = suite.tearDownTests.iterator();
    addDisableProvidersHelper(itr, set);
  }
  
  private void addDisableProvidersHelper(Iterator<Test> itr, Vector<DisableProvider> set) {
    while (itr.hasNext()) {
      Object test = itr.next();
      if (test instanceof ToolTest) {        
        ToolTest tt = (ToolTest) test;
        Tool t = tt.getTool();
        set.add(tt);         
        Set<?> outputs = ToolUtil.getAllOutputs(t);
        for (Object obj : outputs) {          
          if (obj instanceof DisableProvider) {
            set.add((DisableProvider)obj);
          }    
        }
      } else if (test instanceof TestSuite) {
        addDisableProviders((TestSuite) test, set);
      }
    }
  }
  
  public int getMappingStrategy() {
    return mappingStrategy;
  }
  
  public void setMappingStrategy(int mapping) {
    mappingStrategy = mapping;
  }
  
  /**
   * Passes the rename to main tests, local tools that use key stores, set-ups and tear-downs.
   */
  public void keyStoreDataNameChanged(String oldName, String newName) {
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      test.keyStoreDataNameChanged(oldName, newName);
    }

    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      if (tool instanceof KeyStoreDataUser) {
        ((KeyStoreDataUser)tool).keyStoreDataNameChanged(oldName, newName);
      }
    }
    for (Iterator<Test> setupTestsIt = getSetUpTests(); setupTestsIt.hasNext();) {
      Test test = setupTestsIt.next();
      test.keyStoreDataNameChanged(oldName, newName);
    }
 
    for (Iterator<Test> tearDownTestsIt = getTearDownTests(); tearDownTestsIt.hasNext();) {
      Test test = tearDownTestsIt.next();
      test.keyStoreDataNameChanged(oldName, newName);
    }
  }
  
  /**
   * Only main tests are asked; tools and set-up or tear-down tests are not.
   */
  public boolean usesKeyStoreData(String name) {
    for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
      Test test = it.next();
      if (test.usesKeyStoreData(name)) {
        return true;
      }
    }    
    return false;
  }

  public void customEncoderNameChanged(String oldName, String newName) {
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      test.customEncoderNameChanged(oldName, newName);
    }

    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      if (tool instanceof CustomEncoderUser) {
        ((CustomEncoderUser)tool).customEncoderNameChanged(oldName, newName);
      }
    }
    for (Iterator<Test> setupTestsIt = getSetUpTests(); setupTestsIt.hasNext();) {
      Test test = setupTestsIt.next();
      test.customEncoderNameChanged(oldName, newName);
    }

    for (Iterator<Test> tearDownTestsIt = getTearDownTests(); tearDownTestsIt.hasNext();) {
      Test test = tearDownTestsIt.next();
      test.customEncoderNameChanged(oldName, newName);
    }
  }

  public boolean usesCustomEncoder(String name) {
    for (Iterator<Test> it = tests.iterator(); it.hasNext();) {
      Test test = it.next();
      if (test.usesCustomEncoder(name)) {
        return true;
      }
    }    
    return false;
  }

  public void addKeyStoreData(KeyStoreData keyStoreData) {
    keyStoreData.setParentBranch(this);
    keyStoreDatas.insert(VectorUtil.STRING_SORTER, keyStoreData);
  }
  
  public void addPolicyBanks(WSPolicyBank reg) {
    reg.setParentBranch(this);
    policyBanks.insert(VectorUtil.STRING_SORTER, reg);
  }

  /**
   * A named lookup through the ancestors comes first. When the name is null or unresolved, the
   * first key store of the nearest suite that has any is used, or null.
   */
  public KeyStoreData findBestKeyStoreData(String name) {
    KeyStoreData result = null;
    if (name != null) {
      result = resolveKeyStoreData(name);
    } 
    if (result == null) {
      result = getClosestKeyStoreData();
    }
    return result;
  }
  
  public KeyStoreData resolveKeyStoreData(String name) {
    KeyStoreData result = getKeyStoreData(name);
    if (result == null) {
      TestSuite ps = getParentTestSuite();
      if (ps != null) {
        result = ps.resolveKeyStoreData(name);
      }
    }
    return result;
  }
  
  /**
   * Uses the local list's first element when it is non-empty; otherwise it climbs the parents.
   */
  private KeyStoreData getClosestKeyStoreData() {
    if (!keyStoreDatas.isEmpty()) {
      return keyStoreDatas.firstElement();
    } else {
      TestSuite parent = getParentTestSuite();
      if (parent != null) {
        return parent.getClosestKeyStoreData();
      } else {
        return null;
      }
    }
  }

  public KeyStoreData getKeyStoreData(String name) {
    for (Iterator<KeyStoreData> it = keyStoreDatas.iterator(); it.hasNext();) {
      KeyStoreData key = it.next();
      if (key.getName().equals(name)) {
        return key;
      }
    }
    return null;
  } 
  
  /**
   * Holds names from this suite and its ancestors, with duplicates merged by the sorted set.
   */
  public SortedSet<String> getKeyStoreDataNames() {
    SortedSet<String> result = new TreeSet<String>();
    addResolvableKeyStoreDatas(result);
    return result;
  }

  private void addResolvableKeyStoreDatas(SortedSet<String> set) {
    for (Iterator<KeyStoreData> it = keyStoreDatas.iterator(); it.hasNext();) {
      KeyStoreData key = it.next();
      set.add(key.getName());
    } 

    TestSuite ps = getParentTestSuite();
    if (ps != null) {
      ps.addResolvableKeyStoreDatas(set);
    }
  }
  
  public void addEncoder(CustomEncoder custEnc) {    
    encoders.insert(VectorUtil.STRING_SORTER, custEnc);
  }
  
  /**
   * Returns a new TreeSet, so callers that change it do not affect the encoders list.
   */
  public SortedSet<CustomEncoder> getCustomEncoders() {
    return new TreeSet<CustomEncoder>(encoders);
  } 
  
  public CustomEncoder getCustomEncoder(String name) {
    for (Iterator<CustomEncoder> i = encoders.iterator(); i.hasNext();) {
      CustomEncoder custEnc = i.next();
      if (custEnc.getName().equals(name)) {
        return custEnc;
      }
    }
    return null;
  }
  
  public void removePolicyBank(WSPolicyBank reg) {
    policyBanks.remove(reg);
  }

  public void removeEncoder(CustomEncoder custEnc) {
    encoders.remove(custEnc);
  }
  
  public void clearPolicyBanks() {
    policyBanks.clear();
  }

  public void clearEncoders() {
    encoders.clear();
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String newNotes) {
    notes = newNotes;
  }
  
  /**
   * Without a console, a non-blank file identifier replaces the display name. That changes the
   * name closeResultWindows matches for this suite.
   */
  public String getErrorOutputName() {
    String outputName = getDisplayName();
    if (WebtoolApp.getAppConsole() == null && file != null) {
      String temp = file.getIdentifier();
      if (temp != null && temp.trim().length() > 0) {
        outputName = temp;
      }
    }
    return WebtoolConstants.get("errors.for.compound", outputName);
  }
  
  public Vector<TestLogic> getTestLogics() {
    return getTestLogics(tests);
  }
  
  public Vector<TestLogic> getSetupTestLogics() {
    return getTestLogics(setUpTests);
  }
  
  public Vector<TestLogic> getTearDownTestLogics() {
    return getTestLogics(tearDownTests);
  }
  
  /**
   * Only tests with a TestLogic contribute, so positions in the result match test positions only
   * when every test has one.
   */
  private Vector<TestLogic> getTestLogics(Vector<Test> tests) {
    Vector<TestLogic> ret = new Vector<TestLogic>();
    if (tests != null) {
      Iterator<Test> it = tests.iterator(); 
      while (it.hasNext()) {
        Test test = it.next();
        TestLogic testLogic = test.getTestLogic();
        if (testLogic != null) 
          ret.add(testLogic);
      }
      return ret;
    } else {
      return ret;
    }
  }  
  
  public void setTestLogics(List<TestLogic> logics) {
    setTestLogics(tests, logics);
  }
  
  public void setSetupTestLogics(List<TestLogic> logics) {
    setTestLogics(setUpTests, logics);
  }
  
  public void setTearDownTestLogics(List<TestLogic> logics) {
    setTestLogics(tearDownTests, logics);
  }
  
  /**
   * Pairs tests and logics by position. If the counts differ, the extra items stay untouched and a
   * debug message is logged; null lists do nothing.
   */
  private void setTestLogics(List<Test> tests, List<TestLogic> logics) {
    if (tests != null && logics != null) {
      Iterator<Test> itTest = tests.iterator();
      Iterator<TestLogic> itLogic = logics.iterator();      
      while (itTest.hasNext() && itLogic.hasNext()) {
        Test test = itTest.next();
        TestLogic logic = itLogic.next();  
        test.setTestLogic(logic);
      }
      if (itTest.hasNext() != itLogic.hasNext()) {
        Logger.getLogger().debug(String.format("Wrong number of test logics: %d tests but %d logics", tests.size(), logics.size()));
      }
    }
  }
    
  /**
   * Follows execution order: set-up, main, then tear-down logic.
   */
  public Vector<TestLogic> getAllTestLogics() {
    Vector<TestLogic> ret = new Vector<TestLogic>();
    ret.addAll(getSetupTestLogics());
    ret.addAll(getTestLogics());
    ret.addAll(getTearDownTestLogics());
    return ret;
  }

  
  /**
   * Passes the flag to every child and resource owned here, so a whole subtree carries one value.
   */
  public void setIsReferenced(boolean isReferenced) {
    super.setIsReferenced(isReferenced);
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      test.setIsReferenced(isReferenced);
    }
    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      tool.setIsReferenced(isReferenced);
    }
    for (Iterator<DataSource> dataSourcesIt = getDataSources(); dataSourcesIt.hasNext();) {
      DataSource ds = dataSourcesIt.next();
      ds.setIsReferenced(isReferenced);
    }
    for (Iterator<KeyStoreData> keyStoreDatasIt = getKeyStoreDatas(); keyStoreDatasIt.hasNext();) {
      KeyStoreData ksd = keyStoreDatasIt.next();
      ksd.setIsReferenced(isReferenced);
    }
    for (Iterator<Property> localPropertiesIt = getLocalProperties(); localPropertiesIt.hasNext();) {
      Property p = localPropertiesIt.next();
      p.setIsReferenced(isReferenced);
    }
    for (Iterator<Test> setupTestsIt = getSetUpTests(); setupTestsIt.hasNext();) {
      Test test = setupTestsIt.next();
      test.setIsReferenced(isReferenced);
    }
    for (Iterator<Test> tearDownTestsIt = getTearDownTests(); tearDownTestsIt.hasNext();) {
      Test test = tearDownTestsIt.next();
      test.setIsReferenced(isReferenced);
    }
    for (Iterator<WSPolicyBank> policyBanksIt = getPolicyBanks(); policyBanksIt.hasNext();) {
      WSPolicyBank policyBank = policyBanksIt.next();
      policyBank.setIsReferenced(isReferenced);
    }
    for (Iterator<NamedInputUsable> inputsIt = getInputs(); inputsIt.hasNext();) {
      NamedInputUsable input = inputsIt.next();
      input.setIsReferenced(isReferenced);
    }
  }
  
  /**
   * Resets writable sources in this suite and in nested suites reached through main tests; a null
   * suite does nothing.
   */
  public static void resetWritableDataSources(TestSuite suite) throws DataSourceException {
    if (suite != null) {
      // reset all writable data sources for current suite
      for (Iterator<DataSource> it = suite.getDataSources(); it.hasNext();) {
        DataSource ds = it.next();
        if (ds.isWritable()) {
          ds.resetData();
        }
      }        
      
      for (Iterator<Test> innerTests = suite.getTests().iterator(); innerTests.hasNext();) {
        Test next = innerTests.next();
        if (next instanceof TestSuite) {          
          resetWritableDataSources((TestSuite)next);
            }
          }           
        }
  }

  public void addProperty(Property property) {
    propertyOwnerImpl.addProperty(property);
  }
  
  /**
   * The nearest definition wins: the local property, then each ancestor; null when none defines
   * the name.
   */
  public Property getProperty(String name) {
    Property result = null;    
    if (propertyOwnerImpl != null) {
      result = propertyOwnerImpl.getProperty(name);
    }
    
    TestSuite ps = getParentTestSuite();
    while (result == null) {
      if (ps != null) {
        result = ps.getProperty(name);
        ps = ps.getParentTestSuite();
      } else {
        return null;
      }
    }
    return result;
  }
  
  /**
   * Built from the root down: ancestors' properties first, then local ones, into one sorted set.
   */
  public SortedSet<Property> getProperties() {
    SortedSet<Property> result = new TreeSet<Property>();
    TestSuite ps = getParentTestSuite();
    if (ps != null) {
      result.addAll(ps.getProperties());
    }
    if (propertyOwnerImpl != null) {
      result.addAll(propertyOwnerImpl.getProperties());
    }
    return result;
  }
  
  /**
   * Adds only local properties to the caller's set and returns that same set.
   */
  public SortedSet<Property> getProperties(SortedSet<Property> result) {
    if (propertyOwnerImpl != null) {
      result.addAll(propertyOwnerImpl.getProperties());
    }
    return result;
  }
 
  public Iterator<Property> getLocalProperties() {
    return propertyOwnerImpl.getProperties().iterator();
  }
  
  /**
   * Passes the rename only to main tests and local tools that listen for property names.
   */
  public void propertyNameChanged(String oldName, String newName) {
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      if (test instanceof PropertyNameChangeListener) {
        ((PropertyNameChangeListener)test).propertyNameChanged(oldName, newName);
      }
    }
    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      if (tool instanceof PropertyNameChangeListener) {
        ((PropertyNameChangeListener)tool).propertyNameChanged(oldName, newName);
      }
    }
  }
  
  /**
   * Applies to set-ups, tear-downs and main tests, in that order, recursing into nested suites.
   */
  public void setGlobalSharedProperty(String name, PropertyType type, boolean sharedOnly) {
    setGlobalSharedProperty(getSetUps(), name, type, sharedOnly);
    setGlobalSharedProperty(getTearDowns(), name, type, sharedOnly);
    setGlobalSharedProperty(getTests(), name, type, sharedOnly);
  }
  
  private void setGlobalSharedProperty(Vector<Test> tests, String name, PropertyType type, boolean sharedOnly) {
    for (Iterator<Test> it = tests.iterator (); it.hasNext ();){
      Test obj = it.next();              
      
      if (obj instanceof ToolTest) {

        ToolTest toolTest = (ToolTest) obj;
        addPropertyToTool(toolTest.getTool(), name, type, sharedOnly);
      } else if (obj instanceof TestSuite) {
        ((TestSuite) obj).setGlobalSharedProperty(name, type, sharedOnly);
      }
    }
  }
  
  /**
   * A tool may be a property user, hold output providers and be an output provider at the same
   * time; each case applies. Outputs that are tools are handled recursively through
   * addPropertyToOutputProvider.
   */
  private void addPropertyToTool(Tool tool, String name, PropertyType type, boolean sharedOnly) {
    if (tool instanceof PropertyUserProvider) {
      PropertyUtil.setToSharedProperty((PropertyUserProvider)tool, name, type, sharedOnly);
    }
    if (tool instanceof OutputProviderProvider) {
      for (Iterator<OutputProvider> it = ((OutputProviderProvider)tool).getOutputProviders(); it.hasNext();) {
        OutputProvider provider = it.next();  
        addPropertyToOutputProvider(provider, name, type, sharedOnly);        
      }
    }
    if (tool instanceof OutputProvider) {
      addPropertyToOutputProvider((OutputProvider)tool, name, type, sharedOnly);
    }
  }
  
  private void addPropertyToOutputProvider(OutputProvider provider, String name, PropertyType type, boolean sharedOnly) {
    for (Iterator<?> it = provider.getOutputs(); it.hasNext();) {      
      Object obj = it.next();
      if (obj instanceof Tool) {
        addPropertyToTool((Tool)obj, name, type, sharedOnly);
      }
    }
  }
  
  /**
   * Checks main tests and local tools; set-up and tear-down tests are not consulted.
   */
  public boolean usesProperty(String name) {
    for (Iterator<Test> testsIt = tests.iterator(); testsIt.hasNext();) {
      Test test = testsIt.next();
      if (test.usesProperty(name)) {
        return true;
      }
    }
    for (Iterator<Tool> toolsIt = getTools(); toolsIt.hasNext();) {
      Tool tool = toolsIt.next();
      if ((tool instanceof PropertyUser)
        && ((PropertyUser)tool).usesProperty(name)) {
        return true;
      }
    }
    return false;
  }  
  
  public void refreshTestTreePanel() {
    if (testTreePanel != null) {
      JTree tree = testTreePanel.getTree();
      if (tree != null) {
        tree.repaint();
      }
    }
  } 
  
  /**
   * Only a call with a null parent starts a GRS group, tagged with report type TestSuite; nested
   * calls reuse the parent group. GRSUtil may return null.
   */
  public TestGroup getTestGroup(TestGroup parent) {
    TestGroup group = null;
    if (parent == null) {      
      group = GRSUtil.beginGroup(getProjectName());
      if (group != null) {
        group.setAttribute(NL_REPORT_TYPE, NL_TEST_SUITE);
      }
      return group;
    } else {
      return parent;
    }    
  }  
  
  public boolean canCreateSecurityTests() {
    return true;
  }
  
  /**
   * Builds a text dump of this suite's name and main test count, followed by the dumps of nested
   * suites.
   */
  public Object jtestInspector() {
    StringBuffer sb = new StringBuffer();
    sb.append("Test Suite ");
    String name = getName();
    if (name != null) {
      sb.append(name);
    }
    if (tests != null) {
      String size = Integer.toString(tests.size());
      sb.append(", size = " + size + "\n" );
      for (int i = 0; i < tests.size(); i++) {
        Test t = tests.elementAt(i);
        if (t instanceof TestSuite) {
          sb.append(((TestSuite)t).jtestInspector());
        }
      }
    } else {
      sb.append(", tests is null!");
    }
    return sb.toString();
  }  
  
  public Vector<TestLogicVariable> getTestLogicVariables() {
    return testLogicVariables;
  }
  
  /**
   * Copies variables from this suite up to the root; when a name repeats, the nearest copy wins. A
   * failed copy is logged and that variable is skipped.
   */
  public HashMap<String, TestLogicVariable> getAllTestLogicVariables() {
    HashMap<String, TestLogicVariable> copies = null;
    for (TestSuite ts = this; ts != null; ts = ts.getParentTestSuite()) {
      Vector<TestLogicVariable> originals = ts.getTestLogicVariables();
      if (originals != null) {
        if (copies == null)
          copies = new HashMap<String, TestLogicVariable>();
        
        for (Iterator<TestLogicVariable> it = originals.iterator(); it.hasNext(); ) {
          TestLogicVariable tlv = it.next();
          try {
            TestLogicVariable copy = (TestLogicVariable)CopyUtil.copy(tlv);
            if (copies.get(copy.getName()) == null) {
              copies.put(copy.getName(), copy);
            }
          } catch (CopyFailedException cfe) {
            AppLogger.firewall(cfe.getMessage());
          }
        }
      }       
    }
    return copies;
  }
  
  /**
   * Replaces the content of the final vector; a null argument leaves it unchanged.
   */
  public void setTestLogicVariables(Vector<TestLogicVariable> testLogicVariables) {
    if (testLogicVariables != null) {
      this.testLogicVariables.clear();
      this.testLogicVariables.addAll(testLogicVariables);
    }
  }
  
  public TestSuiteLogic getTestSuiteLogicForBatchExecution() {
    return testSuiteLogic;
  }
  
  public TestSuiteLogic getTestSuiteLogic() {
    return testSuiteLogic;
  }

  public void setTestSuiteLogic(TestSuiteLogic testSuiteLogic)
  {
    this.testSuiteLogic = testSuiteLogic;
  }

  /**
   * Applies to set-ups, tear-downs and main tests, recursing into nested suites.
   */
  public void replaceToolsWithReferenceTo(Tool tool) {
    makeReferenceToTool(tool, getSetUpTests());
    makeReferenceToTool(tool, getTearDownTests());
    makeReferenceToTool(tool, getTests().iterator());
  }

  /**
   * A ToolTest whose tool is an instance of the given tool's class is rewired to a ToolReference
   * that keeps its old name. A test already holding a ToolReference to a different tool is
   * repointed; one referring to the same tool is left alone.
   */
  private void makeReferenceToTool(Tool tool, Iterator<Test> tests) {
    while(tests.hasNext()){
      Test test = tests.next();            
      if(test instanceof TestSuite)
      {
        ((TestSuite) test).replaceToolsWithReferenceTo(tool);
      }
      else if(test instanceof ToolTest) 
      {     
        ToolTest toolTest = (ToolTest)test;
        Tool testTool = toolTest.getTool();
        if(tool.getClass().isInstance(testTool))
        {
          ToolReference toolReference = new ToolReference(tool, testTool.getName());
          toolTest.setTool(toolReference);
        }
        else if(testTool instanceof ToolReference)
        {
          Tool toolReferenced = ((ToolReference)testTool).getTool();
          if(!toolReferenced.equals(tool))
          {
            ToolReference toolReference = new ToolReference(tool, testTool.getName());
            toolTest.setTool(toolReference);
          }
        }
      }
    }   
  }  
  
  /**
   * Tests within a this suite should not be culled like other tests, if we
   * are purposefully running this suite, we should run all the tests within.
   */
  public final boolean shouldRun(TestBatchContext tbc) {
    return true;
  }

  /**
   * Gets the error type associated with this test suite; if
   * there is no type here, the getTestType() method of the parent
   * (if it exists) is called.
   * @return the error type
   */
  public String getTestType() {
    // Falls back through the ancestors; null when no suite in the chain sets a type.
    if (testType == null) {
      TestSuite parent = getParentTestSuite();
      if (parent != null)
        return parent.getTestType();
      else
        return null;
    } else {
      return testType;
    }
  }

  public void setTestType(String errorType) {
    testType = errorType;
  }
  
  /**
   * Example: a child under the root gives "/" + root display name + "/" + child display name.
   */
  public String getFullName() {
    if (getParentTestSuite() != null)
      return getParentTestSuite().getFullName() + "/" + getDisplayName();
    else
      return "/" + getDisplayName();
  }

  /**
   * Assigns an ID from the root counter on first use.
   */
  public long getProfileMappingID() {
    if (profileMappingID == -1) {
      profileMappingID = acquireProfileMappingID();
    }
    return profileMappingID;
  }
  
  /**
   * Walks to the root and takes its counter. Example: a root max of 3 returns 3 and stores 4. A
   * suite with no parent uses its own counter.
   */
  protected long acquireProfileMappingID() {
    TestSuite rootSuite = this;
    for (TestSuite parentSuite = rootSuite.getParentTestSuite(); parentSuite != null; parentSuite = rootSuite.getParentTestSuite()) {
      rootSuite = parentSuite;
    }
    return rootSuite.maxProfileMappingID++;
  }
  
  public TestSuiteSoapClientOptions getSoapClientOptions() {
    return soapClientOptions;
  }
  
  /**
   * SOAP client options come first; browser options are asked only when those give null.
   */
  public DefaultCustomObject getDefaultCustomObject(Class<?> theClass) {
    DefaultCustomObject ret = soapClientOptions.getDefaultCustomObject(theClass);
    if(ret == null && browserOptions != null) {
      ret = browserOptions.getDefaultCustomObject(theClass);
    }
    return ret;
  }
  
  /**
   * A top suite falls back to the app preference owner only when the app exists; otherwise the
   * result is null.
   */
  public DefaultCustomObjectOwner getParentOwner() {
    DefaultCustomObjectOwner ret = getParentTestSuite();
    if( ret == null && WebtoolApp.getWebtoolApp() != null) {
      ret = AppPreferenceProvider.getDefaultCustomObjectOwner();
    }
    return ret;
  }
  
  /**
   * Delegated to the TestSoapInterface feature; without one the request is logged and nothing
   * changes.
   */
  public void applyOptionToAll(Object option) {
    TestSoapInterface tsi = 
      AppFeatureProvider.getAppFeature(TestSoapInterface.class);
    if(tsi != null) {
      tsi.applyOptionsToAll(this, option);
    } else {
      AppLogger.firewall("No TestSoapInterface?");
    }
  }

  /**
   * Both factory methods build a TestSuiteSummary from the same arguments.
   */
  public TestSummary createTestSummary(
      TestBatchContext testBatchContext,
      TestSummary parentTestSummary,
      Vector<TestExecutionListener> executionListeners) {
    
    return new TestSuiteSummary(testBatchContext, this, parentTestSummary, executionListeners);
  }
  
  public TestSummary createRootTestSummary(
      TestBatchContext testBatchContext,
      TestSummary parentTestSummary,
      Vector<TestExecutionListener> executionListeners) {
    
    return new TestSuiteSummary(testBatchContext, this, parentTestSummary, executionListeners);
  }
  
  public void addReferencedColumnNames(Set<String> columnNames) {
    // Nothing to add for a test suite.
  }

  public TestSuiteBrowserTestingOptions getBrowserTestingOptions() {
    return browserOptions;
  }
  
  /**
   * Collects requirement properties from this suite up to the root, nearest first, keeping
   * duplicates.
   */
  public Vector<RequirementProperty> getParentPrs() {
    Vector<RequirementProperty> prNumbers = new Vector<RequirementProperty>();
    for (TestSuite suite = this; suite != null; suite = suite.getParentTestSuite()) {
      prNumbers.addAll(suite.getGRSSettings().getPRNumbers());
    }
    return prNumbers;
  }

  public void writeXML(Writer out, WriteContext context) throws IOException {
    StructureReportUtil.writeStructureXML(out, this, context);
  }

  public boolean getAbortOnFatalError() {
    return abortOnFatalError;
  }

  public void setAbortOnFatalError(boolean stop) {
    abortOnFatalError = stop;
  }
      
  public SetupTeardownOptions getSetupTeardownOptions() {
    return setupTeardownOptions;
  }
  
  /**
   * When an ancestor forces sub-group runs, the value comes up through the parent chain; otherwise
   * this suite's own flag is used.
   */
  public boolean getInheritedAbortOnFatalError() {
    if (isChildOfRunAllGroup()) {
      return ((TestSuite)parent).getInheritedAbortOnFatalError(); // only need to check immediate parent here, recursion will do the rest
    } else {
      return abortOnFatalError;
    }
  }
  
  /**
   * Searches this TestSuite's policy banks for the bank passed
   */
  public boolean containsPolicyBank(WSPolicyBank bank) {
    // A bank counts as present when either its full or its short WSDL location equals that of an
    // existing bank.
    String fileNameFull = bank.getFullWsdlLocation();
    String fileNameShort = bank.getWsdlLocation();
    for (Iterator<WSPolicyBank> it = getPolicyBanks(); it.hasNext(); ) {
      WSPolicyBank reg = it.next();
      String regFull = reg.getFullWsdlLocation();
      String regShort = reg.getWsdlLocation();
      if ((regFull != null && regFull.equals(fileNameFull)) || (regShort != null &&
          regShort.equals(fileNameShort))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Notifies observers among set-ups, main tests and tear-downs, in execution order.
   */
  public void environmentUpdated() {
    environmentUpdated(setUpTests.iterator());
    environmentUpdated(tests.iterator());
    environmentUpdated(tearDownTests.iterator()); 
  }
  
  private void environmentUpdated(Iterator<Test> it) {
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof EnvironmentObserver) {
        ((EnvironmentObserver)obj).environmentUpdated();
      }
    }    
  }

  /**
   * Values come from StaticVariableResolver for the given branch rather than from this suite's
   * state.
   */
  public Object getValue(String name, Branch branch) {
    return StaticVariableResolver.getStaticValue(name, branch);
  }
  
  void setNextIdentifier(int num) {
    this.nextIdentifier = num;
  }
  
  int getNextIdentifier() {
    return this.nextIdentifier;
  }
    
  public VuTestManager getVuTestManager() {
    return vuTestManager;
  }

  /**
   * The top suite's options apply to every suite in the tree.
   */
  public TestSuiteLoadTestOptions getLoadTestOptions() {
    TestSuite topSuite = getTopTestSuite();
    return topSuite.loadTestOptions;
  }
  
  public AdvancedExecutionOptions getAdvancedExecutionOptions() {
    return advancedExecutionOptions;
  }

  public void setGlobalTestSuiteProvider(GlobalTestSuiteProvider globalTestSuiteProvider) {
    this.globalTestSuiteProvider = globalTestSuiteProvider;
  }

  /**
   * Returns the data sources of global test file, which are used by this test suite.
   */
  public Collection<String> getGlobalDataSourcesInUse() {
    return globalDataSourcesInUse;
  }

  public TestSuite getGlobalTestSuite() {
    // Null when no provider has been set.
    return globalTestSuiteProvider == null ? null : globalTestSuiteProvider.getGlobalTestSuite(this);
  }

  public static void addSerializationObserver(TestSuiteSerializationObserver observer) {
    // Registered for every suite in the process, and never removed through this class.
    _serializationObservers.add(observer);
  }
}
