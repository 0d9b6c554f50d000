package webtool.form;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.NamedReference;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebSite;

public class FormRunnerTest extends TestCase {

  public FormRunnerTest(String name) {
    super(name);
  }

  /** A form on a page at the last level of the loading depth, sent to another host, loads nothing beyond that depth there. */
  public void testNewSiteDepth() throws Exception {
    assertNull(submitToOtherHost("", 0, "/b.html"));
  }

  /** With no loading depth limit, a form sent by script to another host loads its result there. */
  public void testScriptedNewSiteUnlimited() throws Exception {
    assertNotNull(submitToOtherHost("<input type=\"submit\" onclick=\"\">", -1, "/far.html"));
  }

  /** Loads a start page whose form posts to another host, to the given depth, and looks up a path on that host. */
  private StaticItem submitToOtherHost(String submit, int depth, String path) throws Exception {
    TestApp app = TestApp.setUp(this);
    File dir = File.createTempFile("form", "");
    dir.delete();
    HttpServer server = SiteLoadingTest.serve(dir);
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort(), far = url.replace("127.0.0.1", "localhost");
      SiteLoadingTest.write(dir, "index.html", "<html><body><form action=\"" + far + "/far.html\" method=\"post\">"
          + "<input name=\"q\" value=\"y\">" + submit + "</form></body></html>");
      SiteLoadingTest.write(dir, "far.html", "<html><body><a href=\"b.html\">b</a></body></html>");
      SiteLoadingTest.write(dir, "b.html", "<html><body>b</body></html>");
      WebProject p = new WebProject();
      p.getScanningOptions().addRestriction(far + "/*", true);
      p.getScanningOptions().insertRestriction(url + "/index.html", true, true, false);
      WebSite site = new WebSite(p);
      p.add(site);
      site.setLoadingDepth(depth);
      site.setStartingURLRef(new NamedReference(url + "/index.html"));
      Location.defaultInvokeDefaultForm = true;
      Location source = new Location();
      source.setURL(url);
      site.setSource(source);
      app.openSiteInProject(p, site, depth);
      return p.lookupItem(far + path);
    } finally {
      Location.defaultInvokeDefaultForm = false;
      server.stop(0);
      app.exit();
    }
  }
}
