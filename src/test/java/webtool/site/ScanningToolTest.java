package webtool.site;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;

import webtool.app.TestApp;
import webtool.project.WebProject;

/** Runs the scanning tool as its script word does, on a site served on 127.0.0.1. */
public class ScanningToolTest extends TestCase {

  TestApp app;
  HttpServer server;
  File dir;
  ScanningTool tool;
  String base;

  public ScanningToolTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    dir = File.createTempFile("scan", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a><a href=\"sub/b.html\">b</a>");
    SiteLoadingTest.write(dir, "a.html", "<a href=\"sub/b.html\">b</a>");
    SiteLoadingTest.write(dir, "sub/b.html", "b");
    server = SiteLoadingTest.serve(dir);
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    tool = (ScanningTool)app.lookupTool(ScanningTool.class);
  }

  protected void tearDown() throws Exception {
    server.stop(0);
    app.exit();
    super.tearDown();
  }

  /** The tool crawls from its start location, whatever the word's argument and the project open. */
  public void testScan() throws Exception {
    WebProject other = new WebProject();
    other.getScanningOptions().addRestriction("http://localhost:" + server.getAddress().getPort() + "/*", true);
    app.openProject(other);
    tool.getDefaultLocation().setURL(new URL(base + "index.html"));
    tool.getScanningOptions().setLoadingDepth(-1);
    tool.getScanningOptions().addRestriction(base + "*", true);
    assertTrue(app.execute("Scanningtool " + base));
    assertEquals("[/ dir, a.html page, index.html page, sub dir, sub/b.html page]",
        SiteLoadingTest.tree(tool.getSites().next()));
  }

  /** The tool's site obeys the server's robots.txt: a disallowed page stays marked restricted, unloaded. */
  public void testRobots() throws Exception {
    SiteLoadingTest.write(dir, "robots.txt", "User-agent: *\nDisallow: /sub/\n");
    SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a><a href=\"sub/b.html\">b</a><a href=\"/sub/\">s</a>");
    SiteLoadingTest.write(dir, "sub/index.html", "i");
    tool.getDefaultLocation().setURL(new URL(base + "index.html"));
    tool.getScanningOptions().setLoadingDepth(-1);
    tool.getScanningOptions().addRestriction(base + "*", true);
    assertTrue(app.execute("Scanningtool " + base));
    assertEquals("[/ dir, a.html page, index.html page, sub dir, sub/ other, sub/b.html other]",
        SiteLoadingTest.tree(tool.getSites().next()));
    assertTrue(tool.lookupItem(base + "sub/b.html").isRestricted());
  }

  /** A start from a file of URLs loads each listed page into a site of their server. */
  public void testUrlsList() throws Exception {
    SiteLoadingTest.write(dir, "start.urls", base + "a.html\n# none\n" + base + "index.html\n");
    tool.getDefaultLocation().setURL(new File(dir, "start.urls").toURI().toURL());
    assertTrue(app.execute("Scanningtool " + base));
    WebSite site = tool.getSites().next();
    assertEquals(base, site.getSource().getURL().toString());
    assertEquals("[/ dir, a.html page, index.html page]", SiteLoadingTest.tree(site));
  }
}
