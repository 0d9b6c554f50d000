package webtool.path.log;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.monkey.MonkeyPlugIn;
import webtool.path.BrowserItem;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/** Analyzes a server log of a site served on 127.0.0.1 as the Analyze server log tool does. */
public class AnalyzeServerLogToolTest extends TestCase {

  private TestApp app;
  private HttpServer server;
  private File dir;

  public AnalyzeServerLogToolTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
    SiteLoadingTest.write(dir, "a.html", "<a href=\"c.html\">c</a>");
    SiteLoadingTest.write(dir, "c.html", "c");
    server = SiteLoadingTest.serve(dir);
  }

  protected void tearDown() throws Exception {
    server.stop(0);
    app.exit();
    super.tearDown();
  }

  private static String line(String ip, String time, String file, String referrer) {
    return ip + " - - [10/Oct/2026:13:" + time + " +0000] \"GET " + file + " HTTP/1.1\" 200 10 \""
        + referrer + "\" \"x\"\n";
  }

  private ResultWindowManager windows() throws Exception {
    // reports are shown on the event thread
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    return (ResultWindowManager)app.getFeature(ResultWindowManager.class);
  }

  /**
   * Two clients walk index, a, c: one path of two hits is added, and the report counts the pages,
   * clients, hits and users by hour, the paths' durations and the delays between pages, and a load
   * test scenario is added; Save report writes its text; saved as .rpt, the report opens again.
   */
  public void testPathsAndReport() throws Exception {
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    WebSite site = SiteLoadingTest.load(app, base + "/index.html", null, -1);
    StringBuffer log = new StringBuffer();
    for (int i = 1; i <= 2; i++) {
      String ip = "127.0.0." + i;
      log.append(line(ip, "55:0" + i, "/index.html", "-"));
      log.append(line(ip, "56:0" + i, "/a.html", base + "/index.html"));
      log.append(line(ip, "57:0" + i, "/c.html", base + "/a.html"));
    }
    SiteLoadingTest.write(dir, "access.log", log.toString());
    AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
    tool.askRange = false;
    assertTrue(BatchExecutor.apply(tool, new FileAdaptor(new File(dir, "access.log"))));

    Iterator leaves = site.getProject().getPaths().getLeaves();
    BrowserItem leaf = (BrowserItem)leaves.next();
    assertEquals("[./index.html, ./a.html, ./c.html]", Arrays.asList(leaf.getPath()).toString());
    assertFalse(leaves.hasNext());

    assertEquals("[access.log]", MonkeyPlugIn.getInfo(site.getProject()).getScenarios().toString());

    LogReport report = (LogReport)windows().lookupResultWindow(tool.getName());
    String text = report.getText();
    assertTrue(text, text.indexOf("/index.html [2]") > 0 && text.indexOf("127.0.0.2 [3]") > 0);
    // six hits in one hour, two users, two paths of 120 s and four delays of 60 s
    assertTrue(text, text.indexOf(":00 [6]") > 0 && text.indexOf(":00 [2]") > 0);
    assertTrue(text, text.indexOf(WebtoolConstants.get("duration.s.compound", "120") + " [2]") > 0);
    assertTrue(text, text.indexOf(WebtoolConstants.get("duration.s.compound", "60") + " [4]") > 0);
    File txt = new File(dir, "log.txt");
    assertTrue(app.execute("savereport \"-" + tool.getName() + "\" " + txt.getPath()));
    assertEquals(text, new String(java.nio.file.Files.readAllBytes(txt.toPath())));
    File rpt = new File(dir, "log.rpt");
    report.save(rpt);
    int before = windows().size();
    app.openReport(new BaseFile(rpt));
    assertEquals(before + 1, windows().size());
  }

  /** A folder picked in the Files tree is analyzed once: each log in it is read once. */
  public void testFolderFromFilesTree() throws Exception {
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    WebSite site = SiteLoadingTest.load(app, base + "/index.html", null, -1);
    File logs = new File(dir, "logs");
    logs.mkdir();
    SiteLoadingTest.write(logs, "w3c.log", line("127.0.0.1", "55:01", "/index.html", "-")
        + line("127.0.0.1", "56:01", "/a.html", base + "/index.html"));
    AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
    tool.askRange = false;
    assertTrue(BatchExecutor.apply(tool, new FileAdaptor(logs)));

    Iterator leaves = site.getProject().getPaths().getLeaves();
    assertEquals("[./index.html, ./a.html]", Arrays.asList(((BrowserItem)leaves.next()).getPath()).toString());
    assertFalse(leaves.hasNext());
  }

  /** Two clients' paths whose page lists hash alike stay two paths. */
  public void testPathsWithEqualHash() throws Exception {
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    WebSite site = SiteLoadingTest.load(app, base + "/index.html", null, -1);
    SiteLoadingTest.write(dir, "access.log", line("127.0.0.1", "55:01", "/index.html", "-")
        + line("127.0.0.1", "56:01", "/Aa.html", base + "/index.html")
        + line("127.0.0.2", "55:02", "/index.html", "-")
        + line("127.0.0.2", "56:02", "/BB.html", base + "/index.html"));
    AnalyzeServerLogTool tool = new AnalyzeServerLogTool();
    tool.askRange = false;
    assertTrue(BatchExecutor.apply(tool, new FileAdaptor(new File(dir, "access.log"))));

    TreeSet paths = new TreeSet();
    for (Iterator it = site.getProject().getPaths().getLeaves(); it.hasNext(); )
      paths.add(Arrays.asList(((BrowserItem)it.next()).getPath()).toString());
    assertEquals("[[./index.html, ./Aa.html], [./index.html, ./BB.html]]", paths.toString());
  }
}
