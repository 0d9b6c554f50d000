/*
 * Drives TestPlugIn.runTest with argument vectors, and the runTest script command, over suites of
 * one passing and one failing test. It then reads the XML, HTML or PDF report written and looks
 * for fragments in it. setUp starts a TestApp and makes a fresh temp directory; tearDown exits the
 * app and deletes that directory, so every report lives under dir. Other cases cover -all over a
 * directory tree with -ignore, name filters, a data-source row, and -mail to a local socket that
 * records the SMTP exchange.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.data.Data;
import com.ellelia.data.DataSource;
import com.ellelia.data.TableDataSourceImpl;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.test.TestCase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import webtool.app.ScriptWordsTest;
import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.scripting.MethodTool;

/**
 * Runs a saved suite of one passing and one failing test from the command line and by script.
 */
public class RunTestCommandTest extends TestCase {

  private TestApp app;
  private File dir;

  public RunTestCommandTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    // createTempFile reserves a unique name as a plain file; deleting it and calling mkdirs turns
    // that name into an empty directory.
    dir = File.createTempFile("runtest", "");
    dir.delete();
    dir.mkdirs();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    FileUtil.delete(dir);
  }

  public boolean needsSOAP() {
    // the edition that first loaded Test decides which files hold tests: suites, or projects
    return !"wkj".equals(Test.NL_EXTENSION);
  }

  /**
   * Writes the tests of scripted.tst in the form the file name asks for: a project file gets a
   * WebProject holding the suite, and any other name gets a plain copy. Callers name files with
   * Test.NL_EXTENSION, so the form follows the edition.
   */
  private void writeTests(File file) throws Exception {
    if (WebProject.isProjectFile(new BaseFile(file))) {
      WebProject project = new WebProject();
      project.setTests((TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null));
      project.save(file, null);
    } else {
      FileUtil.copy(getFile("scripted.tst"), file);
    }
  }

  /**
   * Fails with the file's name when the report is missing; otherwise returns its whole text.
   */
  private static String read(File file) throws Exception {
    assertTrue(file + " was not written", file.exists());
    return FileUtil.getContents(new FileReader(file));
  }

  public void testRunTestWritesXMLReport() throws Exception {
    File report = new File(dir, "report.xml");
    Vector args = new Vector();
    args.add(getFile("scripted.tst").getPath());
    args.add("-reportXML");
    args.add(report.getPath());
    ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
    String xml = read(report);
    // The run counts two tests with one failure, and each test is listed with its status and a
    // name of the form "Test n: name".
    assertTrue(xml, xml.indexOf("testsRan=\"2\" testsFailed=\"1\"") >= 0);
    assertTrue(xml, xml.indexOf("status=\"success\" name=\"Test 1: Passes\"") >= 0);
    assertTrue(xml, xml.indexOf("status=\"failure\" name=\"Test 2: Fails\"") >= 0);
  }

  public void testRunAllWritesAReportPerFile() throws Exception {
    File sub = new File(dir, "sub");
    sub.mkdirs();
    // first lies in dir and second in a subfolder, so the -all scan reaches both, and only -ignore
    // keeps second from running.
    File first = new File(dir, "first." + Test.NL_EXTENSION);
    File second = new File(sub, "second." + Test.NL_EXTENSION);
    writeTests(first);
    writeTests(second);
    Vector args = new Vector();
    args.add("-all");
    args.add(dir.getPath());
    args.add("-ignore");
    args.add(second.getPath());
    args.add("-reportHTML");
    args.add(new File(dir, "all.html").getPath());
    ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
    // -all writes an XML report beside each file it runs, named by appending .xml; -reportHTML
    // writes one HTML file at the given path.
    assertTrue(read(new File(first.getPath() + ".xml")).indexOf("testsRan=\"2\" testsFailed=\"1\"") >= 0);
    assertFalse(new File(second.getPath() + ".xml").exists());
    String html = read(new File(dir, "all.html"));
    assertTrue(html, html.indexOf("<td>Test 2: Fails</td><td>failure</td>") >= 0);
  }

  public void testScriptCommandRunTest() throws Exception {
    File report = new File(dir, "report.html");
    // The script form takes the same arguments in one line, and execute must report success.
    assertTrue(app.execute("runTest " + getFile("scripted.tst").getPath() + " -reportHTML " + report.getPath()));
    String html = read(report);
    assertTrue(html, html.indexOf("<td>Test 2: Fails</td><td>failure</td>") >= 0);
  }

  public void testManagementWritesTheManagementSummary() throws Exception {
    File report = new File(dir, "management.html");
    Vector args = new Vector();
    args.add(getFile("scripted.tst").getPath());
    args.add("-reportHTML");
    // -management sits between -reportHTML and the path. The expected row holds 2 tests run and 1
    // failed, and 50.0 for one pass in two.
    args.add("-management");
    args.add(report.getPath());
    ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
    String html = read(report);
    assertTrue(html, html.indexOf("<h1>Management Report</h1>") >= 0);
    assertTrue(html, html.indexOf("<td>2</td><td>1</td><td>0</td><td>50.0</td>") >= 0);
    assertTrue(html, html.indexOf("Asset Summary") >= 0);
  }

  public void testReportPDFRendersTheResults() throws Exception {
    File report = new File(dir, "report.pdf");
    Vector args = new Vector();
    args.add(getFile("scripted.tst").getPath());
    args.add("-reportPDF");
    args.add(report.getPath());
    ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
    assertTrue(report + " was not written", report.exists());
    // Decoding as ISO-8859-1 maps each byte to one char, so offsets found in pdf are also offsets
    // into bytes.
    byte[] bytes = new byte[(int)report.length()];
    DataInputStream in = new DataInputStream(new FileInputStream(report));
    in.readFully(bytes);
    in.close();
    String pdf = new String(bytes, "ISO-8859-1");
    assertTrue(pdf.startsWith("%PDF-"));
    // the page's text stands in its compressed content stream
    StringBuffer text = new StringBuffer();
    // Each content stream starts after the eight chars "\nstream\n". Inflating runs from there to
    // the end of the file, keeping at most 100000 bytes per stream; a stream that is not zlib data
    // throws DataFormatException and is skipped.
    for (int i = pdf.indexOf("\nstream\n"); i >= 0; i = pdf.indexOf("\nstream\n", i + 1)) {
      Inflater inflater = new Inflater();
      inflater.setInput(bytes, i + 8, bytes.length - i - 8);
      byte[] out = new byte[100000];
      try {
        text.append(new String(out, 0, inflater.inflate(out), "ISO-8859-1"));
      } catch (DataFormatException e) {
        // a stream that is not compressed
      }
    }
    // The failing test shows in the page text as a PDF string literal, "(Test 2: Fails: failure)".
    assertTrue(text.toString(), text.indexOf("(Test 2: Fails: failure)") >= 0);
  }

  public void testTestNamesPickTheTestsThatRun() throws Exception {
    // Each option pair matches the same index of expected: -testName Passes runs only the passing
    // test, and -match ail runs only "Fails", whose name contains "ail".
    String[][] options = {{"-testName", "Passes"}, {"-match", "ail"}};
    String[] expected = {"testsRan=\"1\" testsFailed=\"0\"", "testsRan=\"1\" testsFailed=\"1\""};
    for (int i = 0; i < options.length; i++) {
      // Each case gets its own report file, so a later case cannot pass on an earlier case's
      // output.
      File report = new File(dir, "report" + i + ".xml");
      Vector args = new Vector();
      args.add(getFile("scripted.tst").getPath());
      args.add(options[i][0]);
      args.add(options[i][1]);
      args.add("-reportXML");
      args.add(report.getPath());
      ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
      String xml = read(report);
      assertTrue(xml, xml.indexOf(expected[i]) >= 0);
    }
  }

  /**
   * Adds a test whose MethodTool calls a JavaScript function check wrapped around body, with the
   * tool and the test both named name. A null dataSource turns data-source use off; any other
   * value turns it on for that source.
   */
  public static void addMethodTest(TestSuite suite, String name, String body, String dataSource) {
    JavaScriptCode code = new JavaScriptCode();
    code.getScriptingInput().setText("function check(input, context) { " + body + " }");
    MethodTool tool = new MethodTool(name, new UserMethod(code, code.getMethodIdentifier("check")), true);
    tool.setUseDataSource(dataSource != null);
    tool.setDataSourceName(dataSource);
    ToolTest test = new ToolTest(tool, suite);
    test.setName(name);
    suite.addTest(test);
  }

  /**
   * The source has two rows, "first" and "second". -dataSourceRow 2 counts from one, so Row sees
   * "second" and passes, and the report notes "Pages (row 2)". Plain uses no data source, still
   * runs and fails.
   */
  public void testDataSourceRowIsCountedFromOneAndLeavesOtherTestsRunning() throws Exception {
    Vector columns = new Vector();
    columns.add("v");
    Data data = new Data(columns);
    data.addRow(new String[] {"first"});
    data.addRow(new String[] {"second"});
    TestSuite suite = new TestSuite("Rows", null);
    suite.addDataSource(new DataSource("Pages", new TableDataSourceImpl(data)));
    addMethodTest(suite, "Row", "return context.getValue('Pages', 'v') == 'second';", "Pages");
    addMethodTest(suite, "Plain", "return false;", null);
    File file = new File(dir, "rows.tst");
    suite.setFile(new BaseFile(file));
    // The suite is saved to a file because runTest is given a path to read the tests from.
    TestSaveUtil.save(suite, true, false, false);
    File report = new File(dir, "rows.xml");
    Vector args = new Vector();
    args.add(file.getPath());
    args.add("-dataSourceName");
    args.add("Pages");
    args.add("-dataSourceRow");
    args.add("2");
    args.add("-reportXML");
    args.add(report.getPath());
    ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
    String xml = read(report);
    assertTrue(xml, xml.indexOf("status=\"success\" name=\"Test 1: Row\"") >= 0);
    assertTrue(xml, xml.indexOf("DataSources=\"Pages (row 2)\"") >= 0);
    assertTrue(xml, xml.indexOf("status=\"failure\" name=\"Test 2: Plain\"") >= 0);
  }

  public void testMailSendsTheReportToTheRecipients() throws Exception {
    // Port 0 picks a free port on loopback with a backlog of 1; catchMail gets the server and the
    // mail buffer and returns a thread that the test joins after the run.
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    StringBuffer mail = new StringBuffer();
    Thread catcher = ScriptWordsTest.catchMail(server, mail);
    try {
      app.getWebtoolPreferences().setSMTPHost("127.0.0.1");
      // The SMTP host and port point at the local socket; the port property is cleared in finally
      // so that later tests do not use this closed port.
      System.setProperty("mail.smtp.port", Integer.toString(server.getLocalPort()));
      Vector args = new Vector();
      args.add(getFile("scripted.tst").getPath());
      args.add("-mail");
      args.add("to:qa@example.com");
      args.add("-attach");
      ((TestPlugIn)App.getAppPlugIn(TestPlugIn.class)).runTest(args);
      // Waits at most ten seconds for the catcher thread before the asserts read mail.
      catcher.join(10000);
    } finally {
      System.clearProperty("mail.smtp.port");
      server.close();
    }
    // The recipient comes from the to: argument, and the attachment header from -attach.
    assertTrue(mail.toString(), mail.indexOf("RCPT TO:<qa@example.com>") > 0);
    assertTrue(mail.toString(), mail.indexOf("Content-Disposition: attachment") > 0);
  }
}
