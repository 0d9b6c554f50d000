/*
 * Registers the test features with the application and opens, runs and reports on web tests. The
 * constructor adds rule-enforcer, property and (outside MelriRix-named apps) test-creator features
 * before startUp runs; startUp then stores the application and adds the test actions and tool-bar
 * items. Test files are loaded with a message collector registered for the length of the load, and
 * its messages are posted afterwards. Command-line runs go through one ReportWriterSummary: each
 * test is loaded, configured from the options, run, reported, and its environments closed. A
 * most-recent-first list of test locations is kept, trimmed, and saved and restored in a versioned
 * format.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileOpener;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.net.URLUtil;
import com.ellelia.plugin.PlugIn;
import com.ellelia.property.PropertiesManager;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.Message;
import com.ellelia.util.MessageCollector;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationMessageCollector;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Trunk;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.environment.file.EnvironmentConfigurationException;
import webtool.errview.ErrorView;
import webtool.gui.ConsoleTestManager;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.messaging.JMSConnectionPropertiesPropertyType;
import webtool.project.WebProject;
import webtool.test.cli.BpelTestOptions;
import webtool.test.cli.CliOptions;
import webtool.test.cli.ReportOptions;
import webtool.test.cli.ReportWriterSummary;
import webtool.test.cli.RunTestUtil;

/**
 *
 * The TestPlugIn is the main entry point into other test functionality (ex. TestSuite class).
 *
 */
public final class TestPlugIn extends PlugIn
implements FileOpener, RecentFilesProvider {

  /**
   * Display strings are looked up once, when the class loads, and reused for messages, menu items
   * and the plug-in name.
   */
  private static final String STR_TEST_PLUG_IN = WebtoolConstants.get("test.plug.in");
  private static final String STR_CLOSE_PROJECT = WebtoolConstants.get("close.project");
  private static final String STR_DELETE_ALL_TESTS = WebtoolConstants.get("delete.all.tests");
  private static final String STR_DO_YOU_WANT = WebtoolConstants.get("do.you.want.to9");
  private static final String STR_DELETE_TESTS = WebtoolConstants.get("delete.tests");
  private static final String STR_CLOSE = WebtoolConstants.get("close");
  private static final String STR_TEST_FILE_NOT = WebtoolConstants.get("test.file.is.not");
  private static final String STR_ENCOUNTERED_A_SERIOUS_PROBLEM = WebtoolConstants.get("encountered.a.serious.problem");

  /**
   * Literal keys and labels: the action command, the action's registration name, the fallback
   * project name, the recent-files category labels, and the prefix that getProjectDisplayString
   * and supportStandaloneTests compare against.
   */
  private static final String NL_RUN_TEST = "runTest";
  private static final String NL_TEST_SUITE = "TestSuite";
  private static final String NL_PROJECT = "project";
  private static final String NL_PROJECTS = "Projects";
  private static final String NL_PROJECT2 = "Project";
  private static final String NL_MELRIRIX = "melririx";

  /**
   * Written first by writeExternal; readExternal accepts stored versions 1 through this value, and
   * getVersion reports it.
   */
  private static final int VERSION = 4;

  /**
   * Assigned in startUp and read later by the delete-all-tests menu action, so it is null until
   * startUp has run.
   */
  protected WebtoolApp theApp;

  /**
   * Locations ordered most recent first, trimmed by WebtoolPreferences, handed out as the live
   * vector by getRecentFiles, and saved by writeExternal.
   */
  protected final Vector recentTests = new Vector();

  /*
   * Default Constructor
   */
  public TestPlugIn() {
    super();

    // The app comes from WebtoolApp.getWebtoolApp because startUp has not yet supplied one; the
    // constructor only registers features.
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    AppFeatureProvider.addAppFeature(new TestRuleEnforcerProvider());
    // The properties manager is told about the JMS connection property type before it is
    // registered, so that type is known once the feature is available.
    PropertiesManager properties = new PropertiesManager();
    properties.addPropertyType(new JMSConnectionPropertiesPropertyType());
    AppFeatureProvider.addAppFeature(properties);
    if (supportStandaloneTests(app)) {
      AppFeatureProvider.addAppFeature(new TestCreator(this));
    }
  }


  /**
   * @see com.ellelia.plugin.PlugIn#getPrettyName
   */
  public String getPrettyName()
  {
    return STR_TEST_PLUG_IN;
  }


  /**
   * @see com.ellelia.plugin.PlugIn#getVersion
   */
  public int getVersion()
  {
    return VERSION;
  }


  /**
   * @see com.ellelia.plugin.PlugIn#startUp
   */
  public void startUp(App app, boolean firstTime)
  {
    super.startUp(app, firstTime);

    // startUp expects a WebtoolApp; any other App fails this cast.
    theApp = (WebtoolApp) app;

    // Setup test menu
    final Action runTestAction = new RunTestAction(this);
    // The command name is set on the action before it is registered under the TestSuite key.
    runTestAction.putValue("Command", NL_RUN_TEST);
    theApp.addAction(NL_TEST_SUITE, runTestAction);
    theApp.addToolBarItem(new AddTestAction());
    theApp.addToolBarItem(new AddTestSuiteAction());
    theApp.addToolBarItem(new AddDataSourceAction());
    theApp.addToolBarItem(new AddGlobalAction());
    theApp.addToolBarItem(new ValidateResponseAction());

    // The plug-in serves as a file opener and recent-files provider only when the app name does
    // not start with "melririx".
    if (supportStandaloneTests(app)) {
      theApp.addFeature(this);
    }

    // Both features are added whatever the application name, unlike this plug-in itself.
    theApp.addFeature(new TestStructureGenerator());
    theApp.addFeature(new TestManager());
  }


  /**
   * Does nothing.
   */
  public void connect(Console console)
  {
  }


  /**
   * Disconnect from the Graphical User Interface.
   * @see com.ellelia.plugin.PlugIn#shutDown
   */
  public void shutDown(boolean lastTime)
  {
    // Closing goes through the open test tree panel when there is one; lastTime has no effect
    // here.
    TestTreePanel pan = TestOpenUtil.getOpenTestTreePanel();
    if (pan != null) {
      pan.closeAll();
    }
  }

  // ---------------------
  // FileOpener Methods
  // ---------------------

  public boolean matchesFile(String s) {
    // True only for the fully qualified name of TestSuite.
    return s.equals(TestSuite.class.getName());
  }

  /*
   * @see FileOpener#matchesFile
   */
  public boolean matchesFile(BaseLocation file) {
    // Locations are never matched; opening goes through openFile or openRecentFile instead.
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ellelia.file.FileOpener#openFile(com.ellelia.util.BaseLocation)
   */
  public Object openFile(final BaseLocation f) {
    // While the app is locked nothing is loaded; a message is shown and null returned.
    if (App.isAppLocked()) {
      AppLogger.showMessage(WebtoolConstants.get("new.projects.cannot.be.compound",App.getAppName()), 0);
      return null;
    }

    // attempt to get the open TestTreePanel.  If this test is already open, return with a warning.
    TestTreePanel pan = TestOpenUtil.getTestTreePanel(f);
    if (pan != null) {
      AppLogger.showMessage(WebtoolConstants.get("test.suite.is.compound", pan));
      // Switching to the tests tab is handed to the Swing thread; the cast assumes the app console
      // is a WebtoolConsole.
      SwingUtil.invokeSoonest(new Runnable(){
        public void run() {
          WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
          console.showTab(TabsInterface.STR_TESTS);
        }
      });
      return null;
    }

    Test test = null;
    // The collector is registered as an app feature for the whole load so messages raised while
    // reading land in it; finally posts them and removes it, including after the successful
    // return.
    SerializationMessageCollector collector = new SerializationMessageCollector();
    AppFeatureProvider.addAppFeature(collector);
    try {
      test = TestOpenUtil.load(f, new Trunk(f, app));
      return test;
    } catch (UnsupportedVersion uv) {
      // Same message in both branches; the extra 0 argument is passed only when the app console is
      // shown.
      if (App.showAppConsole()) {
        AppLogger.showMessage(
            WebtoolConstants.get("a.newer.version.is.needed.compound", App.getAppName(), f.getName()),
            0
        );
      } else {
        AppLogger.showMessage(
            WebtoolConstants.get("a.newer.version.is.needed.compound", App.getAppName(), f.getName())
        );
      }
      AppLogger.logException(uv);
    } catch (IOException io) {
      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", f.getName(), Util.getMessage(io)));
      AppLogger.logException(io);
    } catch (ClassNotFoundException cnf) {
      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", f.getName(), Util.getMessage(cnf)));
      AppLogger.logException(cnf);
    } catch (InterruptedException e) {
      // user asked to cancel loading, do nothing
    } finally {
      reportCollectorMessages(collector);
      App.getApp().removeFeature(collector);
    }

    return null;
  }


  /**
   * @see com.ellelia.file.FileOpener#requiresLock()
   */
  public boolean requiresLock() {
    // Always true.
    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ellelia.file.FileOpener#openRecentFile(com.ellelia.util.BaseLocation)
   */
  public boolean openRecentFile(final BaseLocation file) {
    // Returns true when the file is loaded or when it is already open; false after any caught
    // failure, including a cancel.
    TestTreePanel pan = TestOpenUtil.getTestTreePanel(file);
    try {
      if (pan == null)
      {
        TestOpenUtil.load(file, new Trunk(file, app));
        return true;
      }
      else
      {
        // The returned test is not used.
        pan.getTest();
        AppLogger.showMessage(WebtoolConstants.get("file.is.already.compound", file.toString()));
        // The console is checked for null here, and the runnable captures this local, so the
        // deferred tab switch cannot hit a null console.
        WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
        if (console != null)
        {
          SwingUtil.invokeSoonest(new Runnable() {
            public void run() {
              console.showTab(TabsInterface.STR_TESTS);
            }
          });
        }
        return true;
      }
    } catch (WrappedIOException e) {
      // A CancelException wrapped inside gives no message; any other cause shows the wrapper's
      // message.
      if (!(e.getCause() instanceof CancelException)) {
        AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound7", file.getName(), e.getMessage()));
      }
    } catch (InterruptedException e) {
      // user asked to cancel loading, do nothing
    } catch (IOException io) {
      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", file.getName(), io.getMessage()));
    } catch (ClassNotFoundException cnf) {
      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", file.getName(), cnf.getMessage()));
    }
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ellelia.file.RecentFilesProvider#addRecentFile(com.ellelia.util.BaseLocation)
   */
  public void addRecentFile(BaseLocation file) {
    // Removing first moves a repeat to the front instead of listing it twice, e.g. [A, B, C] plus
    // B becomes [B, A, C], before trimming.
    recentTests.remove(file);
    recentTests.add(0, file);
    WebtoolPreferences.trimRecentFiles(recentTests);
  }

  // ----------------------------
  // Public Accessor Methods
  // ----------------------------

  public Test getTest(BaseLocation testFile) {
    // Every Exception and Error is caught below, so a null result is the only sign of failure;
    // cancels stay silent and other failures are logged or shown.
    Test test = null;

    SerializationMessageCollector collector = new SerializationMessageCollector();
    AppFeatureProvider.addAppFeature(collector);

    try {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // Project files open only under MelriRix; the project is opened and its tests are returned,
      // so null means no tests or a failed load.
      if (WebProject.isProjectFile(testFile)) {
        if (!WebtoolApp.isMelriRix()) {
          final String NL_REQUIRES_MELRIRIX =
            WebtoolConstants.get("this.file.requires.melririx");
          AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound6", testFile.getName()) + "\n" + NL_REQUIRES_MELRIRIX);
          // Returns null without trying to load the project.
          return test;
        }
        WebProject p = WebProject.load(app, testFile);
        if (p != null) {
          // The project is opened in the app before its tests are requested; with no tests, only a
          // message is shown.
          app.openProject(p, false);
          test = p.getTests(false);
          if (test == null) {
            AppLogger.showMessage(WebtoolConstants.get("did.not.run.compound2", testFile.getName()));
          }
        }
      } else {
        test =
          TestOpenUtil.load(testFile, new Trunk(testFile, app));

      }
    } catch (UnsupportedVersion uv) {
      String msg = WebtoolConstants.get("a.newer.version.is.needed.compound", App.getAppName(), testFile.getName());
      // The version message goes through the collector so it is reported once with the exception.
      AppLogger.logUniqueMessage(collector, msg, uv);
    } catch (InterruptedException e) {
      // user asked to cancel loading, do nothing
    } catch (CancelException e) {
      // user asked to cancel loading, do nothing
    } catch (IOException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(WebtoolConstants.get("unable.to.read.compound", testFile.getName()));
    } catch (ClassNotFoundException e) {
      AppLogger.logException(e);
      AppLogger.showMessage(WebtoolConstants.get("unable.to.read.compound", testFile.getName()));
    } catch(Exception e) {
      AppLogger.logException(e);
    } catch(Error e) {
      AppLogger.logException(e);
    } finally {
      reportCollectorMessages(collector);
      App.getApp().removeFeature(collector);
    }

    return test;
  }

  public void clearCookies() {
    // Nothing happens when no ConsoleTestManager feature is registered.
    ConsoleTestManager testManager = AppFeatureProvider.getAppFeature(ConsoleTestManager.class);
    if (testManager != null) {
      testManager.emptyTestSuiteCookies();
    }
  }

  public void runTest(Vector additionalArgs) {
    try {
      // Only an IOException from parsing or running is turned into a shown message here.
      CliOptions cliOptions = RunTestUtil.handleArgs(additionalArgs);
      runWithCliOptions(cliOptions);
    } catch(IOException ioe) {
      AppLogger.showMessage(ioe.getMessage());
    }
  }

  /**
   * Checks in order: no test file, a file that does not exist, run-all mode, then one test; one
   * summary object gathers results for every test run here.
   */
  protected void runWithCliOptions(CliOptions cliOptions) {
    ReportWriterSummary rwSummary = new ReportWriterSummary();

    BaseLocation testFile = cliOptions.getTestFile();
    if (testFile == null) {
      AppLogger.showMessage(STR_TEST_FILE_NOT);
    } else if (!testFile.exists()) {
      AppLogger.showMessage(WebtoolConstants.get("test.file.does.compound", testFile.getName()));
    } else if (cliOptions.getRunAll()) {
      try {
        // Keep the original report options; they are replaced for each test below.
        Vector originalReportOptions = cliOptions.getReportOptions();
        // Each location gets a one-element report-option vector holding its own XML options, e.g.
        // three tests give three runs each writing its own XML report, then one summary with the
        // original options.
        Vector allTests = RunTestUtil.getAllTests(testFile, cliOptions.getIgnore());
        Iterator it = allTests.iterator();
        while (it.hasNext()) {
          BaseLocation loc = (BaseLocation) it.next();
          ReportOptions ro = ReportOptions.getXMLReportOptions(loc);
          Vector v = new Vector();
          v.add(ro);
          cliOptions.setReportOptions(v);
          AppLogger.showMessage(WebtoolConstants.get("running.compound", loc.getIdentifier()));
          runTest(loc, cliOptions, rwSummary);
        }
        // The original options are restored before summarizing; only run-all mode summarizes here.
        cliOptions.setReportOptions(originalReportOptions);
        rwSummary.summarize(originalReportOptions, cliOptions);
      } catch (IOException ioe) {
        AppLogger.showMessage(ioe.getMessage());
      }
    } else {
      runTest(testFile, cliOptions, rwSummary);
    }
  }

  /**
   * Steps run in order: search and replace, host options, environment, browser options, run and
   * report, then close environments; a null test only writes an error summary marked not opened.
   */
  private void runTest(BaseLocation testFile, CliOptions cliOptions, ReportWriterSummary rwSummary) {
    Test test = getTest(testFile);
    if (null != test) {
      RunTestUtil.applySearchAndReplace(test, cliOptions);

      RunTestUtil.applyHostOptions(cliOptions);

      try {
        // An environment configuration failure is shown and logged, and the test still runs.
        RunTestUtil.applyEnvironment(test, cliOptions);
      } catch (EnvironmentConfigurationException e) {
        AppLogger.showMessage(e.getMessage());
        AppLogger.logException(e);
      }

      RunTestUtil.applyBrowserOptions(test, cliOptions);

      runAndReport(test, cliOptions, rwSummary);
      test.closeEnvironments();
    } else {
      reportError(rwSummary, testFile, cliOptions, false);
    }
  }

  private void runAndReport(Test test, CliOptions cliOptions, ReportWriterSummary rwSummary) {
    // Executor options bundle the chosen test names, data-source rows and the shared summary.
    final TestExecutorOptions executorOptions = new TestExecutorOptions(
        cliOptions.getTestNameOptions(),
        cliOptions.getDataSourceRowOptions(),
        rwSummary
    );
    // Only a TestSuite is run and reported; any other Test is logged through firewall and skipped.
    if ((test instanceof TestSuite)) {
      final TestSuite suite = (TestSuite)test;
      try {
        // Run then report; an Exception or Error from either writes an error summary marked as
        // opened and shows the problem.
        TestExecutor.run(suite, null, executorOptions, null);
        TestExecutor.report(suite, cliOptions, rwSummary, null);
      } catch (Exception e) {
        // something terribly went wrong
        reportError(rwSummary, test.getBaseLocation(), cliOptions ,true);
        AppLogger.showMessage(STR_ENCOUNTERED_A_SERIOUS_PROBLEM + "\n" + e.getMessage());
        AppLogger.logException(e);
      } catch (Error e) {
        reportError(rwSummary, test.getBaseLocation(), cliOptions ,true);
        AppLogger.showMessage(STR_ENCOUNTERED_A_SERIOUS_PROBLEM + "\n" + e.getMessage());
        AppLogger.logException(e);
      } finally {
        // In run-all mode the suite's error view is closed after each run; cookies are cleared
        // after every run, whatever happened.
        if (cliOptions.getRunAll()) {
          deleteErrorView(suite);
        }
        clearCookies();
      }
    } else {
      AppLogger.firewall("Test not executed. Expected \"test\" to be of type TestSuite.");
    }
  }

  private void reportError(ReportWriterSummary rws, BaseLocation testFile, CliOptions cliOptions, boolean opened) {
    // opened is false when the test could not be loaded and true when it failed while running.
    rws.writeErrorSummary(testFile, cliOptions, opened);
  }

  public void runStaticTests(String url, Vector additionalArgs, int testType) {
    // The SOAP feature is looked up before the URL is checked; imports are passed only when BPEL
    // test options exist, otherwise null.
    TestSoapInterface soap = AppFeatureProvider.getAppFeature(TestSoapInterface.class);
    if (URLUtil.validateURL(url)) {
      try {
        CliOptions cliOptions = RunTestUtil.handleArgs(additionalArgs);
        Vector imports = null;
        BpelTestOptions bpelTestOptions = cliOptions.getBpelTestOptions();
        if (bpelTestOptions != null) {
          imports = bpelTestOptions.getImports();
        }
        // Static tests get their own fresh summary, separate from file-based runs.
        runAndReport(soap.createStaticTests(url, testType, imports), cliOptions, new ReportWriterSummary());
      } catch (IOException ioe) {
        AppLogger.showMessage(ioe.getMessage());
      }
    } else {
      final String NL_MSG = "URL, " + url + ", is not accessible.";
      AppLogger.showMessage(NL_MSG);
    }
  }

  // ----------------------
  // Serialization
  // ----------------------

  /**
   *  Write myself to the output stream
   */
  protected void writeExternal(SerializationOutput out) throws IOException {

    // write version
    out.writeIntVersion(VERSION);

    // write superclass (PlugIn) state
    super.writeExternal(out);

    // write my state
    // write the recent tests
    synchronized(recentTests){
      // Count and entries are written under the lock so the stored count matches the entries that
      // follow.
      final int size = recentTests.size();
      out.writeInt(size,"recentTestsSize");
      for(int i=0;i<recentTests.size();i++){
        ((BaseLocation) recentTests.elementAt(i)).writeOn(out);
      }
    }

  }

  /**
   *  Read myself from the input stream
   */
  protected void readExternal(SerializationInput in)
  throws IOException, ClassNotFoundException {

    // Versions outside 1 to VERSION are rejected before anything else is read.
    final int version = in.readIntVersion();

    if ((version < 1) || (version > VERSION)) {
      throw new UnsupportedVersion(version);
    }

    // read superclass (PlugIn) state
    if (version > 1) {
      super.readExternal(in);
    }


    switch (version) {
      case 1 :
      	break;

      // old format
      case 2:
        synchronized(recentTests) {
          // Version 2 stored the whole vector as one object; it is appended to the current list
          // without clearing.
          recentTests.addAll((Vector) in.readObject("recentTests"));
        }
        break;

        // old format
      case 3:
        // Version 3 stored plain paths as strings, each wrapped as a BaseFile.
        final int size = in.readInt("recentTestsSize");
        synchronized(recentTests) {
          recentTests.removeAllElements();
          for (int i = 0; i < size; i++) {
            final File file = new File(in.readUTF("test"));
            recentTests.addElement(new BaseFile(file));
          }
        }
        break;
        // current format
      case 4:
        // Version 4 reads a count followed by that many locations, the layout writeExternal
        // writes.
        final int size2 = in.readInt("recentTestsSize");
        synchronized(recentTests){
          recentTests.removeAllElements();
          for(int i=0;i<size2;i++){
          	recentTests.addElement(BaseLocation.readFrom(in));
          }
        }
        break;

      default :
        throw new UnsupportedVersion(version);
    }

    // Trimming runs after every accepted version, so older saved lists are cut to the current
    // limit.
    WebtoolPreferences.trimRecentFiles(recentTests);
  }


  /**
   *  This method acquires the currently visible TestTreePanel
   */
  private TestTreePanel getCurrentTestTreePanel() {
    TestTreePanel ret = null;
    // Null when there is no console or the selected tab does not provide a test tree panel.
    WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
    if (console != null) {
      Component c = console.getSelectedTab();
      if (c instanceof TestTreePanelUsableProvider) {
        ret = ((TestTreePanelUsableProvider)c).getPanel();
      }
    }
    return ret;
  }

  public TestSuite createNewTestSuite() {
    return createNewTestSuite("");
  }

  public TestSuite createNewTestSuite(String name) {
    // Built with an empty parent and shown before it is returned.
    TestSuite test = new TestSuite(name, null);
    test.show();
    return test;
  }


  /**
   *  This method allows additional menu items to be added to the file menu
   */
  public void addMenuItems(Container menu) {

    // The menu is built for the selected tab's panel; with no panel the items are added but
    // disabled.
    TestTreePanel testTreePanel = getCurrentTestTreePanel();
    boolean enabled = (testTreePanel != null);

    boolean insideProject = false;
    if (testTreePanel != null) {
      Test aTest = testTreePanel.getTest();
      // Project items appear only when the panel's test is a TestSuite whose parent branch is a
      // WebProject.
      if (aTest != null && aTest instanceof TestSuite) {
        TestSuite suite = (TestSuite) aTest;
        if (suite.getParentBranch() instanceof WebProject) {
          insideProject = true;
        }
      }
    }

    if (insideProject) {
      JMenuItem item = new JMenuItem(STR_CLOSE_PROJECT);
      item.setMnemonic('C');
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          WebtoolApp.getWebtoolApp().closeProject(true);
        }
      });
      item.setEnabled(enabled);
      menu.add(item);
      item = new JMenuItem(STR_DELETE_ALL_TESTS);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          WebtoolApp app = WebtoolApp.getWebtoolApp();
          WebtoolConsole console = app.getWebtoolConsole();
          int result =
            JOptionPane.showConfirmDialog(console,
                STR_DO_YOU_WANT,
                STR_DELETE_TESTS,
                JOptionPane.YES_NO_OPTION);
          // Anything but Yes, including closing the dialog, leaves the tests untouched.
          if (result != JOptionPane.YES_OPTION) {
            return;
          }

          // Uses theApp from startUp, then switches to the project tab.
          theApp.getProject().clearTests();
          console.showTab(TabsInterface.STR_PROJECT);
        }
      });
      item.setEnabled(enabled);
      menu.add(item);
    } else {
      JMenuItem item = new JMenuItem(STR_CLOSE);
      item.setMnemonic('C');
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // The panel is looked up again when the item is clicked, not taken from when the menu
          // was built, and pending changes are applied before it closes.
          TestTreePanel pan = getCurrentTestTreePanel();
          if (pan != null) {
            WebtoolConsole.applyChanges();
            pan.close();
          }
        }
      });
      item.setEnabled(enabled);
      menu.add(item);
    }
  }

  public static String getProjectDisplayString(WebProject project) {
    // Falls back from the project name to the project file's name, then to the literal "project".
    String name = project.getName();
    if (name == null) {
      if (project.getProjectFile() != null) {
        name = project.getProjectFile().getName();
      } else {
        name = NL_PROJECT;
      }
    }
    return name;
  }

  public BaseLocation mostRecentTest() {
    // Null when the list is empty; otherwise the front entry, the one added last.
    if (recentTests==null||recentTests.size()==0) return null;
    else return (BaseLocation)recentTests.elementAt(0);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ellelia.file.FileOpener#getFileFilters()
   */
  public Vector getFileFilters() {
    Vector results = new Vector();
    // A single filter from TestOpenUtil is the only entry.
    ExtensionFileFilter filter = TestOpenUtil.createFileFilter();

    results.add(filter);
    return results;
  }

  // ----------------------------
  // RecentFilesProvider Methods
  // ----------------------------

  public String getRecentCategory(boolean plural) {
    return plural ? NL_PROJECTS : NL_PROJECT2;
  }

  public Vector getRecentFiles() {
    // The live list is returned, so changes by callers show up in later saves.
    return recentTests;
  }


  // -------------------
  // Private Methods
  // -------------------

  private boolean supportStandaloneTests(final App app) {
    // The comparison is a case-insensitive prefix match, e.g. "MelriRix Pro" is not standalone.
    return !StringUtil.startsWithIgnoreCase(app.getName(), NL_MELRIRIX);
  }

  /**
   * @see com.ellelia.plugin.PlugIn#isReadyToExit
   */
  public boolean isReadyToExit() {
    // Ready when no test tree panel is open; otherwise the open panel decides.
    TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
    if(panel != null)
      if (!panel.isReadyToClose())
        return false;
    return true;
  }

  public int getType() {
    return 1;
  }

  private void reportCollectorMessages(MessageCollector collector) {
    // Only Message entries are posted, and nothing is posted when there is no App instance.
    Set set = collector.getMessages();
    Iterator itr = set.iterator();
    while (itr.hasNext()) {
      Object obj = itr.next();
      if (obj instanceof Message) {
        App app = App.getApp();
        if (app != null) {
          app.post((Message) obj);
        }
      }
    }
  }

  private void deleteErrorView(TestSuite suite) {
    // The error view is closed on the Swing thread and this waits for it; interruption or a
    // failure inside the close is logged only.
    final ErrorView errorView = getErrorView(suite);

    if (errorView != null) {
      Runnable runnable = new Runnable() {
        public void run() {
          errorView.close();
        }
      };

      try {
        SwingUtil.invokeAndWait(runnable);
      } catch (InvocationTargetException e1) {
        AppLogger.logException(e1);
      } catch (InterruptedException e2) {
        AppLogger.logException(e2);
      }
    }
  }

  private ErrorView getErrorView(TestSuite suite) {
    ErrorView errorView = null;

    ResultWindowManager manager =
      AppFeatureProvider.getAppFeature(
          ResultWindowManager.class);
    ResultWindow window = null;
    if (manager != null) {
      // Null unless a ResultWindowManager exists and the window under the suite's error output
      // name is an ErrorView.
      window = manager.lookupResultWindow(suite.getErrorOutputName());
    }
    if (window instanceof ErrorView) {
      errorView = (ErrorView) window;
    }

    return errorView;
  }

}
