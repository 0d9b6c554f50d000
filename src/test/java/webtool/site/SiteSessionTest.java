/*
 * Runs the site loader and link check against an HttpServer bound to a loopback port the system
 * picks. For every path, the handler serves one HTML page with two links and sets a session cookie
 * on each 200 reply. Paths under /prot/ get a 401 with a realm r1 challenge unless the request
 * carries one fixed Basic credential. Every Cookie header the crawler sends is recorded in
 * cookiesSent, which the tests read after load returns. load builds a new project and site for
 * each case, and checkLinks runs the command and returns the text report.
 */
package webtool.site;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.project.WebProject;

/** A site behind a Basic password and a session cookie, crawled and checked on 127.0.0.1. */
public class SiteSessionTest extends TestCase {

  TestApp app;
  HttpServer server;
  String base;
  /**
   * Filled on the server's handler thread and read on the test thread; Vector's synchronized
   * methods let both use it. Nothing clears it, so entries from every load in one test add up.
   */
  Vector<String> cookiesSent = new Vector<String>();

  public SiteSessionTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    // Port 0 lets the system choose a free port; base is built from the port actually bound once
    // the server has started.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
          cookiesSent.addElement(cookie);
        String page = "<html><body><a href=\"/prot/a.html\">a</a><a href=\"/s.html\">s</a></body></html>";
        // Only /prot/ paths need the credential, and the served page links to /prot/a.html, so
        // every crawl meets the challenge.
        if (path.startsWith("/prot/") && !"Basic dTE6cHcx".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
          ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r1\"");
          // A length of -1 sends the 401 with no body.
          ex.sendResponseHeaders(401, -1);
          ex.close();
          return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/html");
        // Sent on every 200 reply, so a crawler that passes cookies can return SID=abc on later
        // requests.
        ex.getResponseHeaders().set("Set-Cookie", "SID=abc; Path=/");
        // The page is plain ASCII, so its char count equals the byte count written below.
        ex.sendResponseHeaders(200, page.length());
        ex.getResponseBody().write(page.getBytes());
        ex.close();
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    server.stop(0);
    app.exit();
  }

  /**
   * Creates a fresh project with a scanning restriction on the index page, adds the realm password
   * when one is given, and opens a site starting at index.html through the app. passCookies is set
   * on the source location, so each call tests one cookie setting.
   */
  private WebSite load(RealmPassword password, boolean passCookies) throws Exception {
    WebProject p = new WebProject();
    p.getScanningOptions().insertRestriction(base + "/index.html", true, true, false);
    if (password != null)
      p.addPassword(password);
    WebSite site = new WebSite(p);
    site.setStartingURLRef(new NamedReference(base + "/index.html"));
    Location source = new Location();
    source.setURL(base);
    source.setPassCookies(passCookies);
    site.setSource(source);
    app.openSiteInProject(p, site, -1);
    return site;
  }

  /**
   * Report generation is turned on before checklinks so savereport has a report to write. The
   * report is saved as text to a temp file, read back and deleted.
   */
  private String checkLinks() throws Exception {
    app.setGenerateReport(true);
    assertTrue(app.execute("checklinks"));
    File report = File.createTempFile("links", ".txt");
    assertTrue(app.execute("savereport -checklinks -text " + report.getPath()));
    String text = new String(Files.readAllBytes(report.toPath()));
    report.delete();
    return text;
  }

  /** Check links reaches a protected page with the project's site password, and reports 401 without one. */
  public void testCheckLinksWithSitePassword() throws Exception {
    // The password names realm r1 and the protected URL, matching the server's challenge; with it
    // the trimmed report is empty.
    load(new RealmPassword("r1", "u1", "pw1", new URL(base + "/prot/a.html"), false, false), true);
    assertEquals("", checkLinks().trim());
    load(null, true);
    // Without a password, the 401 from /prot/a.html appears in the report text after its first
    // character.
    assertTrue(checkLinks().indexOf("401") > 0);
  }

  /** The crawler sends the session cookie back only while the site's location passes cookies. */
  public void testPassCookies() throws Exception {
    load(null, false);
    // With passing off, no request carried a Cookie header, even though every 200 reply set one.
    assertEquals(0, cookiesSent.size());
    load(null, true);
    // With passing on, at least one request carried exactly the cookie the server set.
    assertTrue(cookiesSent.contains("SID=abc"));
  }
}
