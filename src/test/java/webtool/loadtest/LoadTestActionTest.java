/*
 * Exercises the loadtest command against a local HTTP server that setUp starts and that answers
 * every request with 200 and no body, counting hits and recording paths. Tests build or read
 * suites whose method tests fetch from that server, make them the open test, run "loadtest"
 * through TestApp.execute and read back the tab-separated report it writes. Hooks added under
 * "LoadTestStart" see each virtual user's context as it starts. The tests cover run length, the
 * handing out of data-source rows, HTML output, refusal of path tests, scenarios built in the
 * program and a bad minutes argument.
 */
package webtool.loadtest;

import com.ellelia.scripting.Invocable;
import com.ellelia.api.ScriptingContext;
import com.ellelia.data.Data;
import com.ellelia.data.DataSource;
import com.ellelia.data.TableDataSourceImpl;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.test.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.wizard.LTWizardModel;
import webtool.monkey.MonkeyPlugIn;
import webtool.monkey.MonkeySession;
import webtool.path.BrowserItem;
import webtool.project.WebProject;
import webtool.scripting.MethodTool;
import webtool.test.RunTestCommandTest;
import webtool.test.TestOpenUtil;
import webtool.test.TestSuite;
import webtool.test.ToolTest;
import webtool.tool.TestPathTool;

/**
 * The loadtest command runs the open suite's tests as virtual users against a local server for the
 * scenario's duration, calls the load-test hooks with each user's session and writes the report.
 */
public class LoadTestActionTest extends TestCase {

  private TestApp app;
  private HttpServer server;
  /**
   * The server's handler threads may run at once, so hits is only incremented under a lock on the
   * test. paths is a Vector, whose add is synchronized.
   */
  private int hits;
  private Vector paths = new Vector();

  public LoadTestActionTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException {
        synchronized (LoadTestActionTest.this) {
          hits++;
        }
        // Every request path is kept, repeats included, so a row page fetched twice shows up twice
        // in the check of how rows are handed out.
        paths.add(exchange.getRequestURI().getPath());
        // A length of -1 sends no response body; the scripts only open and close the stream.
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
      }
    });
    server.start();
  }

  protected void tearDown() throws Exception {
    server.stop(0);
    app.exit();
    super.tearDown();
  }

  public void testLoadtestCommandRunsVirtualUsers() throws Exception {
    File tst = new File(getClass().getResource("/webtool/test/scripted.tst").toURI());
    TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(tst), null);
    // The suite's first test is a method test. Its JavaScript is replaced so each pass fetches the
    // server root and returns true, so every pass counts as one hit.
    MethodTool tool = (MethodTool)((ToolTest)suite.getTests().elementAt(0)).getTool();
    ((JavaScriptCode)tool.getUserMethod().getUserCode()).getScriptingInput().setText(
        "function pass(input, context) {\n  new java.net.URL('http://127.0.0.1:"
        + server.getAddress().getPort() + "/').openStream().close();\n  return true;\n}\n");
    SimulatorConfiguration config = suite.createLoadTestConfig();
    // The 2 given here is matched below by the check that the command took at least 2000 ms.
    Scenario scenario = new Scenario("Steady Load", 2);
    // The minimum and maximum are both 2, so two virtual users run, matching the two sessions the
    // hook must record.
    scenario.setLoad(Scenario.VIRTUAL_USERS, 0, 2, 2);
    config.getScenarios().add(scenario);
    TestOpenUtil.setOpenTest(suite);
    final Vector sessions = new Vector();
    final Vector modes = new Vector();
    // For each starting user, records its context and whether the application reports load testing
    // at that moment.
    WebtoolApp.getWebtoolApp().getHook("LoadTestStart").add(new Invocable() {
      public Object invoke(UserCodeArguments args, ScriptingContext context) {
        sessions.add(context);
        modes.add(Boolean.valueOf(WebtoolApp.isLoadTesting()));
        return null;
      }
    });
    File report = File.createTempFile("loadreport", ".rpt");
    try {
      long start = System.currentTimeMillis();
      assertTrue(app.execute("loadtest -report " + report.getPath() + " \"Steady Load\""));
      // Proves the command blocks for the scenario's length rather than returning early.
      assertTrue(System.currentTimeMillis() - start >= 2000);
      assertEquals(2, sessions.size());
      assertTrue(sessions.elementAt(0) instanceof MonkeySession);
      // Vector.toString of two Boolean.TRUE values; both users must have started while load
      // testing was on.
      assertEquals("[true, true]", modes.toString());
      // Load-testing mode must be switched off again once the command returns.
      assertFalse(WebtoolApp.isLoadTesting());
      // More than 2 hits means at least one user ran more than one pass.
      assertTrue("hits " + hits, hits > 2);
      String text = FileUtil.getContents(new FileReader(report));
      assertTrue(text, text.indexOf("Steady Load") >= 0);
      // The failure count is the third tab field of the report's second line. It must equal the
      // count after "Scripted Suite/Fails\t", a 21-character label.
      String failures = text.split("\n")[1].split("\t")[2];
      assertEquals(text, text.substring(text.indexOf("Scripted Suite/Fails\t") + 21).trim(), failures);
      // The rerun with -minutes 0 writes the same report file again, and its Fails count must then
      // be 0.
      assertTrue(app.execute("loadtest -minutes 0 -report " + report.getPath() + " \"Steady Load\""));
      text = FileUtil.getContents(new FileReader(report));
      assertEquals(text, "0", text.substring(text.indexOf("Scripted Suite/Fails\t") + 21).trim());
    }
    finally {
      report.delete();
    }
  }

  /**
   * The page argument is pasted into the script as JavaScript, so a literal page must carry its
   * own quotes, as in "'plain.html'".
   */
  private void addPageTest(TestSuite suite, String name, String page, String dataSource) {
    RunTestCommandTest.addMethodTest(suite, name, "new java.net.URL('http://127.0.0.1:" + server.getAddress().getPort()
        + "/' + " + page + ").openStream().close(); return true;", dataSource);
  }

  /**
   * The rows of a data source go once each to the virtual users of a load test; a later pass that finds them used
   * up is counted as a failure.
   */
  public void testLoadtestCommandHandsEachRowOnceAndCountsUsedUpPassesAsFailures() throws Exception {
    final Vector sessions = new Vector();
    Vector columns = new Vector();
    columns.add("page");
    Data data = new Data(columns);
    for (int i = 1; i <= 5; i++)
      data.addRow(new String[] {"r" + i + ".html"});
    TestSuite suite = new TestSuite("Rows", null);
    suite.addDataSource(new DataSource("Rows", new TableDataSourceImpl(data)));
    addPageTest(suite, "Row page", "context.getValue('Rows', 'page')", "Rows");
    addPageTest(suite, "Plain page", "'plain.html'", null);
    Scenario scenario = new Scenario("Two Users", 1);
    scenario.setLoad(Scenario.VIRTUAL_USERS, 0, 2, 2);
    suite.createLoadTestConfig().getScenarios().add(scenario);
    TestOpenUtil.setOpenTest(suite);
    // the second user starts once the first has taken rows
    WebtoolApp.getWebtoolApp().getHook("LoadTestStart").add(new Invocable() {
      public Object invoke(UserCodeArguments args, ScriptingContext context) {
        sessions.add(context);
        try {
          // The first user's context sits at index 0 and goes on at once; every later one sleeps
          // 500 ms.
          if (sessions.indexOf(context) > 0)
            Thread.sleep(500);
        }
        catch (InterruptedException e) {
        }
        return null;
      }
    });
    File report = File.createTempFile("loadreport", ".rpt");
    try {
      assertTrue(app.execute("loadtest -report " + report.getPath() + " \"Two Users\""));
      for (int i = 1; i <= 5; i++)
        assertEquals("r" + i, paths.indexOf("/r" + i + ".html"), paths.lastIndexOf("/r" + i + ".html"));
      String text = FileUtil.getContents(new FileReader(report));
      int failures = Integer.parseInt(text.split("\n")[1].split("\t")[2]);
      // Reads the run count after the 14-character label "Rows/Row page\t", up to the next
      // whitespace.
      int runs = Integer.parseInt(text.substring(text.indexOf("Rows/Row page\t") + 14).split("\\s")[0]);
      // Runs minus failures are the row-test passes that got a row, and there must be 1 or 2 of
      // them.
      assertTrue(text, runs - failures == 1 || runs - failures == 2);
    }
    finally {
      report.delete();
    }
  }

  /** The usage line's form: the report file, and the HTML report into the directory that follows -html. */
  public void testLoadtestCommandWritesTheReportFileAndHTML() throws Exception {
    File report = File.createTempFile("loadreport", ".rpt");
    // The HTML directory does not exist beforehand; the command creates it and writes index.html
    // into it.
    File dir = new File(report.getPath() + "-html");
    File html = new File(dir, "index.html");
    try {
      assertTrue(app.execute("open " + new File(getClass().getResource("/webtool/app/test.wkj").toURI())));
      // The report path stands alone, without -report, as the usage line allows.
      assertTrue(app.execute("loadtest -minutes 0 " + report + " -html " + dir + " \"Steady Load\""));
      assertTrue(report.length() > 0);
      String text = FileUtil.getContents(new FileReader(html));
      assertTrue(text, text.indexOf("<h1>Test Scenario: Steady Load</h1>") > 0);
      assertTrue(text, text.indexOf("<tr><td>Scripted Suite/Passes</td><td>") > 0);
    }
    finally {
      html.delete();
      dir.delete();
      report.delete();
    }
  }

  /** A suite test whose input is a path is named in the answer, as paths can't be load tested. */
  public void testLoadtestCommandNamesPathTests() throws Exception {
    WebProject project = new WebProject();
    WebtoolApp.getWebtoolApp().setActiveProject(project);
    TestSuite suite = project.getTests(true);
    ToolTest test = new ToolTest(new TestPathTool(), suite);
    test.setName("Checkout path");
    test.setInput(new BrowserItem(project));
    suite.addTest(test);
    Scenario scenario = new Scenario("Steady Load", 1);
    scenario.setLoad(Scenario.VIRTUAL_USERS, 0, 1, 1);
    suite.createLoadTestConfig().getScenarios().add(scenario);
    // The command fails because the only test's input is a path. Its message must include both the
    // path notice and the test's name.
    assertFalse(app.execute("loadtest -minutes 0 \"Steady Load\""));
    String text = app.getMessages().toString();
    assertTrue(text, text.indexOf(WebtoolConstants.get("path.items.cannot.be")) >= 0 && text.indexOf("Checkout path") > 0);
  }

  /**
   * A scenario of the project's load test settings, or of the load-test wizard's configuration, runs the project's tests;
   * a number of minutes that is not a number gets the word's message.
   */
  public void testLoadtestCommandRunsScenariosMadeInTheProgram() throws Exception {
    WebProject project = new WebProject();
    WebtoolApp.getWebtoolApp().setActiveProject(project);
    File tst = new File(getClass().getResource("/webtool/test/scripted.tst").toURI());
    project.setTests((TestSuite)TestOpenUtil.readFrom(new BaseFile(tst), project));
    // Gives the project the scenario named "Default Scenario" that the next command runs.
    MonkeyPlugIn.getInfo(project).createDefaultScenarios();
    assertTrue(app.execute("loadtest -minutes 0 \"Default Scenario\""));
    LTWizardModel wizard = LoadTestProjectCreator.getWizardModel();
    // Finishing the wizard's first state adds a scenario under the name held by the new.scenario
    // constant.
    wizard.getFirstState().finish();
    assertTrue(app.execute("loadtest -minutes 0 \"" + WebtoolConstants.get("new.scenario") + "\""));
    // An unknown scenario name makes the command fail.
    assertFalse(app.execute("loadtest -minutes 0 Other"));
    // A minutes value of "x" fails the command with the not-a-number message naming "x".
    assertFalse(app.execute("loadtest -minutes x \"Default Scenario\""));
    String text = app.getMessages().toString();
    assertTrue(text, text.indexOf(WebtoolConstants.get("loadtest.minutes.not.a.number.compound", "x")) > 0);
  }
}
