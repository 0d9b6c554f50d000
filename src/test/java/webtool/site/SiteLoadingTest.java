package webtool.site;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.project.WebProject;

/** Loads a small site over HTTP from 127.0.0.1 and from a local folder. */
public class SiteLoadingTest extends TestCase {

  TestApp app;
  HttpServer server;
  File dir;

  public SiteLoadingTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    dir = File.createTempFile("site", "");
    dir.delete();
    dir.mkdirs();
    write("index.html", "<html><body><a href=\"a.html\">a</a><img src=\"img/p.gif\">"
          + "<a href=\"sub/b.html\">b</a></body></html>");
    write("a.html", "<html><head><link rel=\"stylesheet\" href=\"s.css\"></head>"
          + "<body><frameset><frame src=\"sub/c.html\"></frameset></body></html>");
    write("s.css", "body { background: url(img/bg.gif) }");
    write("img/p.gif", "GIF89a");
    write("img/bg.gif", "GIF89a");
    write("sub/b.html", "<html><body><a href=\"../index.html\">up</a><a href=\"d.txt\">d</a></body></html>");
    write("sub/c.html", "<html><body>c</body></html>");
    write("sub/d.txt", "d");
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    if (server != null)
      server.stop(0);
    app.exit();
  }

  private void write(String name, String text) throws Exception {
    write(dir, name, text);
  }

  public static void write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  public void testHttp() throws Exception {
    server = serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
    WebSite site = load(app, url, null, -1);
    assertEquals(ALL, tree(site));
  }

  /**
   * Pages whose links hold %20, under a start URL holding %20 and restricted to its sub-directory,
   * load with their spaces sent escaped; a page outside the sub-directory stays out.
   */
  public void testSpacedLinks() throws Exception {
    write("my site/index.html", "<html><body><a href=\"my%20page.html\">p</a>"
        + "<a href=\"sub%20dir/c.html\">c</a><a href=\"../index.html\">up</a></body></html>");
    write("my site/my page.html", "<html><body>p</body></html>");
    write("my site/sub dir/c.html", "<html><body>c</body></html>");
    server = serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/my%20site/index.html";
    WebProject p = new WebProject();
    p.getScanningOptions().setRestrictToSubDir(true);
    assertEquals("[/ dir, my site dir, my site/index.html page, my site/my page.html page,"
        + " my site/sub dir dir, my site/sub dir/c.html page]", tree(load(app, p, url, null, -1)));
  }

  /** A redirect becomes an item marked with its target, and the target an item of its own. */
  public void testRedirect() throws Exception {
    write("target.html", "<html><body>t</body></html>");
    write("index.html", "<html><body><a href=\"old\">old</a></body></html>");
    server = serve(dir);
    server.createContext("/old", new HttpHandler() {
      public void handle(HttpExchange ex) throws java.io.IOException {
        ex.getResponseHeaders().set("Location", "/target.html");
        ex.sendResponseHeaders(302, -1);
        ex.close();
      }
    });
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
    WebSite site = load(app, url, null, -1);
    assertEquals("[/ dir, index.html page, old other to /target.html, target.html page]", tree(site));
  }

  /** With Scan forms with default on, a form whose action holds %20 is sent with its default values, and so is one on another host. */
  public void testSpacedFormAction() throws Exception {
    server = serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/", far = url.replace("127.0.0.1", "localhost");
    write("index.html", "<html><body><form action=\"sp%20dir/act.html\"><input name=\"q\" value=\"x\"></form>"
        + "<form action=\"" + far + "sp%20dir/far.html\" method=\"post\"><input name=\"q\" value=\"y\"></form></body></html>");
    write("sp dir/act.html", "<html><body>a</body></html>");
    write("sp dir/far.html", "<html><body>f</body></html>");
    WebProject p = new WebProject();
    p.getScanningOptions().addRestriction(far + "*", true);
    Location.defaultInvokeDefaultForm = true;
    try {
      load(app, p, url + "index.html", null, -1);
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
    assertNotNull(p.lookupItem(url + "sp dir/act.html").lookupScript("q=x"));
    assertNotNull(p.lookupItem(far + "sp dir/far.html").lookupScript(null, "q=y"));
  }

  /** With Scan forms with default on, a form whose result holds the same form, and forms without an action or with an empty one, keep their script items, read. */
  public void testRepeatedForm() throws Exception {
    server = serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    String forms = "<form action=\"act.html\"><input name=\"q\" value=\"x\"></form><form><input name=\"q\" value=\"y\"></form>"
        + "<form action=\"\"><input name=\"q\" value=\"z\"></form>";
    write("index.html", "<html><body>" + forms + "</body></html>");
    write("act.html", "<html><body>" + forms + "</body></html>");
    WebProject p = new WebProject();
    Location.defaultInvokeDefaultForm = true;
    try {
      load(app, p, url + "index.html", null, -1);
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
    assertEquals("text/html", p.lookupItem(url + "act.html").lookupScript("q=x").getMIMEType().toString());
    assertEquals("text/html", p.lookupItem(url + "index.html").lookupScript("q=y").getMIMEType().toString());
    assertEquals("text/html", p.lookupItem(url + "index.html").lookupScript("q=z").getMIMEType().toString());
  }

  /** A page that the server's robots.txt disallows, its space written %20 or not, stays in the site, marked restricted and not loaded; so does a disallowed folder's default page. */
  public void testRobots() throws Exception {
    write("robots.txt", "# all robots\nUser-agent: *\nDisallow: /sub/\nDisallow: /my%20dir/\n");
    write("index.html", "<html><body><a href=\"a.html\">a</a><img src=\"img/p.gif\">"
          + "<a href=\"sub/b.html\">b</a><a href=\"/sub/\">s</a><a href=\"my%20dir/e.html\">e</a></body></html>");
    write("sub/index.html", "<html><body>i</body></html>");
    write("my dir/e.html", "<html><body>e</body></html>");
    server = serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
    WebSite site = load(app, url, null, -1);
    assertEquals("[/ dir, a.html page, img dir, img/bg.gif image, img/p.gif image, index.html page,"
        + " my dir dir, my dir/e.html other, s.css other, sub dir, sub/ other, sub/b.html other, sub/c.html other]", tree(site));
    assertEquals(1, ((WebItem) site.getProject().lookupItem(url.replace("index", "sub/b"))).getRestriction());
  }

  /** A folder alone loads as the same tree from its default page; a depth of one keeps the start page's own links only. */
  public void testLocal() throws Exception {
    assertEquals(ALL, tree(load(app, null, dir.getPath(), -1)));
    assertEquals("[/ dir, a.html page, img dir, img/p.gif image, index.html page, sub dir, sub/b.html page]",
        tree(load(app, null, dir.getPath(), 1)));
  }

  /** A refresh at a deeper loading depth loads the site again from its start URL and brings in the next level. */
  public void testRefreshDeeper() throws Exception {
    server = serve(dir);
    WebSite site = load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, 1);
    site.setLoadingDepth(2);
    site.refresh(app);
    assertEquals("[/ dir, a.html page, img dir, img/p.gif image, index.html page, s.css other,"
        + " sub dir, sub/b.html page, sub/c.html page, sub/d.txt other]", tree(site));
  }

  private static final String ALL = "[/ dir, a.html page, img dir, img/bg.gif image, img/p.gif image,"
      + " index.html page, s.css other, sub dir, sub/b.html page, sub/c.html page, sub/d.txt other]";

  /** Serves the files of a folder on 127.0.0.1, typed by their extension. */
  public static HttpServer serve(final File dir) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange ex) throws java.io.IOException {
        File f = new File(dir, ex.getRequestURI().getPath());
        if (!f.isFile()) {
          ex.sendResponseHeaders(404, -1);
          ex.close();
          return;
        }
        String n = f.getName();
        ex.getResponseHeaders().set("Content-Type", n.endsWith(".html") ? "text/html"
            : n.endsWith(".css") ? "text/css" : n.endsWith(".gif") ? "image/gif" : "text/plain");
        ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(f.lastModified()).atZone(ZoneOffset.UTC)));
        byte[] b = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
      }
    });
    server.start();
    return server;
  }

  /** Loads a site into a new project as the program opens one: from its start URL, or from a local folder alone as the new-project wizard makes it. */
  public static WebSite load(TestApp app, String url, String local, int depth) throws Exception {
    return load(app, new WebProject(), url, local, depth);
  }

  static WebSite load(TestApp app, WebProject p, String url, String local, int depth) throws Exception {
    WebSite site = new WebSite(p);
    p.add(site);
    Location source = new Location();
    if (local != null)
      source.setLocalDirectory(local);
    else {
      p.getScanningOptions().insertRestriction(url, true, !p.getScanningOptions().getRestrictToSubDir(), false);
      site.setStartingURLRef(new NamedReference(url));
      source.setURL(url.substring(0, url.indexOf('/', 9)));
    }
    site.setSource(source);
    app.openSiteInProject(p, site, depth);
    return site;
  }

  /** Lists the site's items by path and kind, sorted. */
  static String tree(WebSite site) {
    Vector<String> v = new Vector<String>();
    for (Enumeration<StaticItem> e = site.allElements(); e.hasMoreElements();) {
      StaticItem i = e.nextElement();
      String path = i.getRelativePath(site.getSource(), '/');
      v.addElement((path.length() == 0 ? "/" : path) + " " + (i.isDirectory() ? "dir"
          : i.isHTML() ? "page" : i.getMIMEType().toString().startsWith("image/") ? "image" : "other")
          + (i.isRedirect() ? " to " + i.getRedirect() : ""));
    }
    Collections.sort(v);
    return v.toString();
  }
}
