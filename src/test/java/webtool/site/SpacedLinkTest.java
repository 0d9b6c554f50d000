package webtool.site;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import webtool.app.TestApp;

/** A site over HTTP whose links and start URL hold %20. */
public class SpacedLinkTest extends TestCase {

  TestApp app;
  HttpServer server;

  public SpacedLinkTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    if (server != null)
      server.stop(0);
    app.exit();
  }

  /** Pages whose links hold %20, under a start URL holding %20, load with their spaces sent escaped. */
  public void testSpacedLinksLoad() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "my site/index.html", "<html><body><a href=\"my%20page.html\">p</a>"
        + "<a href=\"sub%20dir/c.html\">c</a></body></html>");
    SiteLoadingTest.write(dir, "my site/my page.html", "<html><body>p</body></html>");
    SiteLoadingTest.write(dir, "my site/sub dir/c.html", "<html><body>c</body></html>");
    server = SiteLoadingTest.serve(dir);
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/my%20site/index.html";
    WebSite site = SiteLoadingTest.load(app, url, null, -1);
    assertEquals("[/ dir, my site dir, my site/index.html page, my site/my page.html page,"
        + " my site/sub dir dir, my site/sub dir/c.html page]",
        SiteLoadingTest.tree(site));
  }
}
