/*
 * Exercises the site loader end to end: each test builds a project and a site for a starting URL,
 * runs a crawl through the test application at some depth, and then inspects the resulting site
 * tree, scanning restrictions, cookies or collected errors. setUp installs a URL opener whose
 * mappings name the page served for a requested URL, and many tests clear that override so they
 * load without those mappings. Every doLoad overload ends in the static doLoad, which calls
 * createWebSite to register a restriction and the site in the project, then openSiteInProject to
 * crawl. The opener override and Location.defaultInvokeDefaultForm are static, so each test that
 * changes them puts them back in finally or tearDown.
 */
package webtool.site;

import com.ellelia.net.Cookie;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.tool.TopBatchContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.errview.ErrorContext;
import webtool.linktool.LinkContext;
import webtool.linktool.LinkTool;
import webtool.mime.MIMEType;
import webtool.project.UrlRestriction;
import webtool.project.WebProject;

public class WebSiteLoaderTest extends TestCase {

  /**
   * Test application built fresh in setUp and shut down in tearDown; every crawl runs through it,
   * and refresh calls take it as their argument.
   */
  TestApp app;
  /**
   * Opener installed as the SiteUtil override; addMapping on it pairs a requested URL with the
   * page served for it during the crawl.
   */
  TestURLOpener opener;

  public WebSiteLoaderTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    // The application must exist before any doLoad, since the static doLoad calls
    // openSiteInProject on it.
    app = TestApp.setUp(this);
    opener = new TestURLOpener(this);
    // The override is static, so it stays in force for every load in this test until tearDown
    // clears it.
    SiteUtil.setURLOpenerOverride(opener);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    // Cleared because the override is static and would otherwise carry this test's opener and its
    // mappings into the next test.
    SiteUtil.setURLOpenerOverride(null);
    app.exit();
    app = null;
  }

  /**
   * A directory URL is mapped to a page whose meta tag sets a cookie; the jar must end up holding
   * exactly one cookie whose name=value text matches the tag.
   */
  public void testMetaCookie() throws Exception {

    opener.addMapping("http://cookies.example:8080/prs/metacookies/",
                      "http://pages.example/metacookie1.htm");

    WebSite site = doLoad("http://cookies.example:8080/prs/metacookies/");

    assertTrue("Cookie from meta tag was not added.",
               site.getCookieJar().hasCookies());
    Vector<Cookie> cookies = site.getCookieJar().getCookies();
    assertTrue("Cookie from meta tag was not added.",
               cookies != null);
    assertTrue("Cookie from meta tag was not added.",
               cookies.size() == 1);
    // toString yields NAME=value here, so a second cookie fails the size check and a changed name
    // or value fails the string check.
    assertTrue("Cookie from meta tag was not added.",
               cookies.get(0).toString().equals("SUPER_AWESOME_COOKIE=lessThanAwesomeValue"));
  }

  /**
   * The script URL is mapped both with and without its query to the same page, so whichever form
   * the start page links to can be fetched; the bar item under cgi-bin must then no longer report
   * UNTESTED.
   */
  public void testLoading() throws Exception {

    opener.addMapping("http://pages.example/cgi-bin/bar?a=1",
                      "http://pages.example/bar.html");
    opener.addMapping("http://pages.example/cgi-bin/bar",
                      "http://pages.example/bar.html");

    WebSite site = doLoad("http://pages.example/script.html");

    WebRoot root = site.getRoot();
    // The cast requires cgi-bin to be a directory; if the crawl made no such entry, the null
    // passes the cast and the next lookup throws instead.
    WebDirectory dir = (WebDirectory)root.lookup("cgi-bin");

    StaticItem item = dir.lookup("bar");
    MIMEType mime = item.getMIMEType();
    // UNTESTED is compared by identity, so it works as a marker object; any other MIME object
    // passes.
    assertTrue(mime != WebItem.UNTESTED);
  }

  /**
   * Only requires that loading a page with a form finishes without throwing while default forms
   * are invoked.
   */
  public void testScriptItem() throws Exception {

    opener.addMapping("http://pages.example/a.html?b=c",
                      "http://pages.example/a.html");
    try {
      // The flag is a static field, so finally switches it back even if the load throws; otherwise
      // later tests would run with default forms invoked.
      Location.defaultInvokeDefaultForm = true;
      doLoad("http://pages.example/form.html");
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
  }

  public void testDefaultFormsWithPost() throws Exception {
    doTestDefaultForms("http://pages.example/form.html");
  }

  public void testDefaultFormsWithPostThroughJavascript() throws Exception {
    doTestDefaultForms("http://pages.example/javascriptPost.html");
  }

  /**
   * The two callers differ only in start page; each must leave under cgi-bin/bar a script item
   * found by an empty query and body b=c, named with the Post suffix and holding b=c as its post
   * data.
   */
  private void doTestDefaultForms(String page) throws Exception {

    opener.addMapping("http://pages.example/cgi-bin/bar",
                      "http://pages.example/bar.html");

    try {
      Location.defaultInvokeDefaultForm = true;
      WebSite site = doLoad(page);

      WebRoot root = site.getRoot();
      WebDirectory dir = (WebDirectory)root.lookup("cgi-bin");

      StaticItem item = dir.lookup("bar");

      // The first argument is the query part and the second the post data, so the empty string
      // plus b=c selects the posted form result.
      ScriptItem si = item.lookupScript("", "b=c");
      assertTrue(si != null);
      assertEquals("bar -- Post", si.getName());
      assertEquals("b=c", si.getPostData());

    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
  }

  /**
   * The start page links to file2.html with a query, mapped back to file2.html itself; the plain
   * file2.html item must still report UNTESTED as its MIME type afterwards.
   */
  public void testScriptItemAnchor() throws Exception {

    opener.addMapping("http://pages.example/file2.html?a=b",
                      "http://pages.example/file2.html");

    WebSite site = doLoad("http://pages.example/file1.html");

    WebRoot root = site.getRoot();
    StaticItem item = root.lookup("file2.html");

    MIMEType mime = item.getMIMEType();
    assertTrue(mime == WebItem.UNTESTED);
  }

  /**
   * Only the percent-encoded link is mapped, so the tree must hold the decoded name with a space
   * and not the %20 form; the third/fourth names must be absent in both spellings.
   */
  public void testURLDecoding() throws Exception {

    opener.addMapping("http://pages.example/first%20second.html",
                      "http://pages.example/first second.html");
    WebSite site = doLoad("http://pages.example/link.html");

    WebRoot root = site.getRoot();
    StaticItem item;

    item = root.lookup("first second.html");
    assertTrue("Item should have been loaded", item != null);

    item = root.lookup("first%20second.html");
    assertTrue("Item should not have been loaded", item == null);

    item = root.lookup("third fourth.html");
    assertTrue("Item should not have been loaded", item == null);

    item = root.lookup("third%20fourth.html");
    assertTrue("Item should not have been loaded", item == null);
  }

  /**
   * Depth-0 load with default forms invoked; no entry named dir may remain under the root
   * afterwards.
   */
  public void testTempCleaning() throws Exception {
    try {
      Location.defaultInvokeDefaultForm = true;
      WebSite site = loadQuickSite("http://pages.example/test.html");

      WebRoot root = site.getRoot();
      assertEquals(null, root.lookup("dir"));
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
  }

  /**
   * Passes as long as a depth-0 load of the test page finishes without throwing.
   */
  public void test18054() throws Exception {
    loadQuickSite("http://pages.example/test.html");
  }

  /**
   * Three restrictions each admit one host, and the first two hosts' index pages are mapped to
   * local pages; a crawl starting on another host must end with a site for every one of the three
   * hosts, each holding the pages asserted below.
   */
  public void test20201() throws Exception {

    opener.addMapping("http://first.example/index.html",
                      "http://pages.example/test.html");
    opener.addMapping("http://second.example/index.html",
                      "http://pages.example/c.html");

    Vector<UrlRestriction> hosts = new Vector<UrlRestriction>();
    hosts.add(new UrlRestriction("http(s)://first.example/*", true));
    hosts.add(new UrlRestriction("http(s)://second.example/*", true));
    hosts.add(new UrlRestriction("http(s)://third.example/*", true));

    WebProject p = new WebProject();
    // Set before the load so the restrictions govern which hosts the crawl may follow into.
    p.getScanningOptions().setRestrictions(hosts);

    WebSite site;
    StaticItem item;
    WebRoot root;

    try {
      Location.defaultInvokeDefaultForm = true;
      doLoad(p, "http://pages.example/test.html");
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }

    // lookup takes a scheme-and-host string and returns that host's site, or null when the crawl
    // created none.
    site = p.lookup("http://first.example");
    assertTrue("Site not added to project.", site != null);
    root = site.getRoot();
    item = root.lookup("index.html");
    assertTrue("index page not added to project.", item != null);
    item = root.lookup("a.html");
    assertTrue("a page not added to project.", item != null);
    item = root.lookup("b.html");
    assertTrue("b page not added to project.", item != null);

    site = p.lookup("http://second.example");
    assertTrue("Site not added to project.", site != null);
    root = site.getRoot();
    item = root.lookup("index.html");
    assertTrue("index page not added to project.", item != null);

    site = p.lookup("http://third.example");
    assertTrue("Site not added to project.", site != null);
    root = site.getRoot();
    item = root.lookup("a.html");
    assertTrue("a page not added to project.", item != null);
  }

  /**
   * With the HTTP default set to an asterisk, loading the bare root must yield exactly one child,
   * whose default data entry is PERSISTENT_TRUE.
   */
  public void testDefaultPage() throws Exception {
    String url = "http://pages.example/";

    opener.addMapping(url, "http://pages.example/index.html");

    WebProject project = new WebProject();
    Location source = new Location();
    source.setHTTPDefault("*");
    // This overload passes depth -1 through to openSiteInProject.
    WebSite site = doLoad(project, source, url);

    WebRoot root = site.getRoot();
    Vector<StaticItem> children = root.getChildren();

    assertEquals(1, children.size());
    assertEquals(WebItem.PERSISTENT_TRUE,
        children.elementAt(0).getData("default"));
  }

  /**
   * A URL with no trailing slash, loaded with the HTTP default set, must become a directory Dir
   * inside pages holding an item with an empty name, rather than a file named Dir.
   */
  public void testDefaultPage2() throws Exception {
    String url = "http://pages.example/pages/Dir";

    opener.addMapping(url, "http://pages.example/test.html");

    WebProject project = new WebProject();
    Location location = new Location();
    location.setHTTPDefault("*");
    loadQuickSite(project, location, url);

    // lookupItem resolves the full URL across the whole project, not within one site's root.
    StaticItem item = project.lookupItem(url);

    assertTrue("Item was not created.", item != null);
    assertEquals("Dir", item.getParent().getName());
    assertEquals("pages", item.getParent().getParent().getName());
    assertEquals("", item.getName());
  }

  /**
   * A depth-1 load creates a second site; SiteLookupResult must report no item for each of three
   * URLs, one looked up under the start site's root and two under the second site's root.
   */
  public void test33017() throws Exception {
    WebProject project = new WebProject();
    WebSite site = doLoad(project, new Location(), "http://pages.example/root0.html", 1);
    SiteLookupResult slr = new SiteLookupResult(project);

    WebRoot toadRoot = site.getRoot();
    slr.lookup(toadRoot, toadRoot, "http://pages.example/page2.html");
    assertEquals(null, slr.getItem());

    // Index 1 relies on createWebSite having added the start site first, so the crawl's other site
    // follows it.
    WebRoot flounderRoot = project.elementAt(1).getRoot();
    slr.lookup(flounderRoot, flounderRoot, "http://other.example/page1.html");
    assertEquals(null, slr.getItem());

    slr.lookup(flounderRoot, flounderRoot, "http://other.example/each/root0.html");
    assertEquals(null, slr.getItem());
  }

  /**
   * Loads the cookie host's test page at depth -1; passes as long as the load does not throw.
   */
  public void test32456a() throws Exception {
    doLoad("http://cookies.example/test.html");
  }

  /**
   * Repeats test32456a's load unchanged in a fresh application; passes as long as the load does
   * not throw.
   */
  public void test32456b() throws Exception {
    doLoad("http://cookies.example/test.html");
  }

  /**
   * Crawls to depth 10 from the index page; the root's children must list the directory dir first
   * and then index.html, page1.html and page2.html, with dir holding only page3.html.
   */
  public void testEmptyURLGetFile() throws Exception {
    WebProject project = new WebProject();

    WebSite site = doLoad(project, new Location(), "http://crawl.example/index.html", 10);
    WebRoot crayfishRoot = site.getRoot();
    Vector<StaticItem> children = crayfishRoot.getChildren();
    // Element 0 must be a WebDirectory here, ahead of the three files at indexes 1 to 3.
    Object obj = children.elementAt(0);
    WebDirectory dir = (WebDirectory) obj;
    assertEquals("dir", dir.getName());
    Vector<StaticItem> dirChildren = dir.getChildren();
    assertEquals(1, dirChildren.size());
    assertEquals("page3.html", dirChildren.elementAt(0).getName());
    assertEquals(4, children.size());
    assertEquals("index.html", children.elementAt(1).getName());
    assertEquals("page1.html", children.elementAt(2).getName());
    assertEquals("page2.html", children.elementAt(3).getName());
  }

  /**
   * The redirect parameter carries a target URL with its own query; after the load, that target
   * must exist with non-null script arguments.
   */
  public void testRedirectScriptItem() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    doLoad("http://scanhost.example:8080/servlets-examples/servlet/Redirect" +
           "?redirect=http://scanhost.qa.example:8080/test/jumpForm.jsp?id=123456");

    // The lookup goes through the application's current project, not a project object held by this
    // test.
    WebProject project = WebtoolApp.getWebtoolApp().getProject();
    StaticItem item = project.lookupItem("http://scanhost.qa.example:8080/test/jumpForm.jsp?id=123456");

    assertTrue("Item should have been loaded", item != null);
    assertTrue("Script item should have been loaded", item.getScriptArgs() != null);
  }

  /**
   * A restriction matching any URL that contains scanhost lets the depth-1 crawl reach the second
   * host, where the form target must exist with script arguments.
   */
  public void test48258() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);

    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/48258.html", 1);

    StaticItem item = project.lookupItem("http://scanhost.qa.example:8080/test/jumpForm.jsp?id=123456");

    assertTrue("Item should have been loaded", item != null);
    assertTrue("Script item should have been loaded", item.getScriptArgs() != null);
  }

  /**
   * The target on the other host has a query holding the restriction's own prefix; it must be
   * found by its full URL, query included, and have script arguments.
   */
  public void testRestrictionsAppearInURLArgs() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("http*://scanhost.example:8080/*", true);

    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/restrictionsInArgs.html", 1);

    StaticItem item = project.lookupItem("http://scanhost.qa.example:8080/test/jumpForm.jsp?http://scanhost.example:8080/test/");

    assertTrue("Item should have been loaded", item != null);
    assertTrue("Script item should have been loaded", item.getScriptArgs() != null);
  }

  /**
   * After a depth-1 crawl from removeSite.html, the project must hold no site for the second host
   * even though the restriction admits it.
   */
  public void testRemoveEmptySite() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);

    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/removeSite.html", 1);

    WebSite site1 = project.lookup("http://scanhost.qa.example:8080/");

    assertTrue("Site should have been removed", site1 == null);
  }

  /**
   * After a depth-2 crawl, the second host's site must exist and its starting URL must be exactly
   * the redirect servlet URL, redirect query included.
   */
  public void testScriptSiteStartingURL() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);
    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/homepage.html", 2);
    WebSite site1 = project.lookup("http://scanhost.qa.example:8080");

    assertTrue("Site should have been created", site1 != null);
    assertTrue("Wrong site's starting url",site1.getStartingURL().equals(
      "http://scanhost.qa.example:8080/servlets-examples/servlet/Redirect?redirect=http://www.ucla.edu/"));
  }

  /**
   * With RestrictToSubDir and a restriction for URLs containing id=1234, a depth-3 crawl must load
   * the start directory's pages and the form target one level up, but not the index page one level
   * up.
   */
  public void testScanOnlyDeepestDir() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    // Set before doLoad because createWebSite reads this flag when it inserts the starting URL's
    // restriction.
    project.getScanningOptions().setRestrictToSubDir(true);
    project.getScanningOptions().addRestriction("*id=1234*", true);
    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/homepage.html", 3);
    StaticItem item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/homepage.html");
    assertTrue("Item should have been loaded", item != null);
    item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/link1.html");
    assertTrue("Item should have been loaded", item != null);
    item = project.lookupItem("http://scanhost.example:8080/test/jumpForm.jsp");
    assertTrue("Item should have been loaded", item != null);
    item = project.lookupItem("http://scanhost.example:8080/test/index.html");
    assertTrue("Item shouldn't have been loaded", item == null);
  }

  /**
   * With redirects outside the restrictions followed, a site must be created for the external host
   * the homepage leads to, even though the restriction admits only scanhost URLs.
   */
  public void testUnrestrictedRedirect() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().setFollowNonrestrictedRedirects(true);
    project.getScanningOptions().addRestriction("*scanhost*", true);
    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/homepage.html", 1);
    WebSite site1 = project.lookup("http://www.ucla.edu/");
    assertTrue("Site should have been loaded", site1 != null);
  }

  /**
   * The broken page, linked as a script, must not appear as an item after the depth-1 load.
   */
  public void testBrokenScriptItem() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/brokenScriptLink.html", 1);
    WebItem item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/broken.html");

    assertTrue("Item shouldn't have been loaded", item == null);
  }

  /**
   * Invoking the default form is set on this Location only, not through the static flag; after a
   * refresh, search.jsp must still exist and hold a script item for post data query=asdf.
   */
  public void test50417() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();

    Location loc = new Location();
    loc.setInvokeDefaultForm(true);

    doLoad(project, loc, "http://scanhost.example:8080/test/nodelost/lostNode.html", 1);

    project.refresh(app);
    WebItem item = project.lookupItem("http://scanhost.example:8080/test/nodelost/search.jsp");
    assertTrue("Item should have been loaded", item != null);

    // Cast because lookupItem returns a WebItem; null is passed as the query part and query=asdf
    // as the post data.
    ScriptItem si = ((StaticItem)item).lookupScript(null, "query=asdf");
    assertTrue("ScriptItem should have been loaded", si != null);
  }

  /**
   * Same load as testBrokenScriptItem without its assertion; passes as long as the load does not
   * throw.
   */
  public void test36848() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();

    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/brokenScriptLink.html", 1);
  }

  /**
   * The link's query contains a URL under the start directory while its path lies outside it; with
   * RestrictToSubDir, no dir directory may be created for that path.
   */
  public void test53344() throws Exception {
    String url = "http://www.ibm.com/support/test.html";
    String link = "http://www.ibm.com/dir/bar?foo=http://www.ibm.com/support/newpage.html";
    opener.addMapping(link, url);

    WebProject project = new WebProject();
    project.getScanningOptions().setRestrictToSubDir(true);
    doLoad(project, url);
    StaticItem item = project.lookupItem("http://www.ibm.com/dir/");

    assertTrue("Item should not have been loaded", item == null);
  }

  /**
   * After a depth-1 load and a project refresh, the site must count exactly three files.
   */
  public void test54312() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();

    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.example:8080/test/PR54312/start.html", 1);

    project.refresh(app);
    WebSite site1 = project.lookup("http://scanhost.example:8080/");

    assertTrue("There should be always three items", site1.getFileCount() == 3);
  }

  /**
   * With RestrictToSubDir, starting at a redirect servlet leaves two restrictions; refreshing the
   * site at its current depth and again at depth 0 must not add any.
   */
  public void test54550() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    ScanningOptions scanningOptions = project.getScanningOptions();
    scanningOptions.setRestrictToSubDir(true);

    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.qa.example:8080/test/servlet/PR54550Redirect1", 1);

    assertTrue("There should be two restrictions", scanningOptions.getRestrictions().size() == 2);

    WebSite site1 = project.lookup("http://scanhost.qa.example:8080/");
    site1.refresh(app);
    assertTrue("There should still be two restrictions", scanningOptions.getRestrictions().size() == 2);

    site1.setLoadingDepth(0);
    site1.refresh(app);
    assertTrue("There should still be two restrictions", scanningOptions.getRestrictions().size() == 2);
  }

  /**
   * Sets the site's depth to 0 and refreshes; passes as long as neither step throws.
   */
  public void test54529() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();

    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.example:8080/test/servlet/PR54529Home", 1);

    WebSite site1 = project.lookup("http://scanhost.example:8080/");

    site1.setLoadingDepth(0);

    site1.refresh(app);
  }

  /**
   * After the second host's site is set to depth -1 and the project is refreshed, the logo image
   * on that host must exist as an item.
   */
  public void test55433() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);

    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.example:8080/test/scanningTests/link1.html", 1);

    WebSite site1 = project.lookup("http://scanhost.qa.example:8080/");
    site1.setLoadingDepth(-1);
    project.refresh(app);
    StaticItem item = project.lookupItem("http://scanhost.qa.example:8080/test/scanningTests/logo.gif");

    assertTrue("Item should have been loaded", item != null);
  }

  /**
   * After the depth-1 load, link1 and link2 must both resolve to items in the scanningTests
   * directory.
   */
  public void test55556() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.example:8080/test/scanningTests/PR55556.html", 1);

    StaticItem item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/link1.html");
    assertTrue("Item should have been loaded", item != null);
    item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/link2.html");
    assertTrue("Item should have been loaded", item != null);
  }

  /**
    * Like test55556, but the page uses a site relative base reference.
    */
  public void testSiteRelativeBaseTag() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    Location loc = new Location();
    doLoad(project, loc, "http://scanhost.example:8080/test/scanningTests/SiteRelativeBaseTag.html", 1);

    // The same two items test55556 checks, so the site-relative base must resolve against the
    // start page's host and port.
    StaticItem item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/link1.html");
    assertTrue("Item should have been loaded", item != null);
    item = project.lookupItem("http://scanhost.example:8080/test/scanningTests/link2.html");
    assertTrue("Item should have been loaded", item != null);
  }

  /**
   * Sets both sites from a depth-2 load to depth -1 and refreshes the project; nothing is
   * asserted, so the test fails only on an exception or a refresh that never returns.
   */
  public void testCyclicDepth() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);
    Location loc = new Location();
    loc.setInvokeDefaultForm(true);

    doLoad(project, loc, "http://scanhost.example:8080/test/scanningTests/cycle-page3.html", 2);
    // Both lookups rely on the load having created both sites; a null here fails on
    // setLoadingDepth.
    WebSite site1 = project.lookup("http://scanhost.example:8080/");
    WebSite site2 = project.lookup("http://scanhost.qa.example:8080/");
    site1.setLoadingDepth(-1);
    site2.setLoadingDepth(-1);

    project.refresh(app);
  }

  /**
   * With RestrictToSubDir, the index page one directory above the start page must not be in the
   * project after the load.
   */
  public void test58041() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().setRestrictToSubDir(true);
    Location loc = new Location();

    doLoad(project, loc, "http://scanhost.example:8080/test/scanningTests/PR58041.html", 1);

    StaticItem item = project.lookupItem("http://scanhost.example:8080/test/index.html");
    assertTrue("Item should have been removed", item == null);
  }

  /**
   * Two depth-0 loads add a site per host to one project; after raising the second site to depth
   * 1, the first refresh must create the redirect servlet item and a second refresh must keep it.
   */
  public void testScanningConsistency() throws Exception {
    SiteUtil.setURLOpenerOverride(null);
    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("*scanhost*", true);

    doLoad(project, new Location(),
           "http://scanhost.example:8080/test/scanningTests/testScanningConsistency2.html", 0);

    doLoad(project, new Location(),
           "http://scanhost.qa.example:8080/test/scanningTests/testScanningConsistency1.html", 0);

    WebSite site2 = project.lookup("http://scanhost.qa.example:8080/");
    site2.setLoadingDepth(1);
    project.refresh(app);

    StaticItem item = project.lookupItem("http://scanhost.qa.example:8080/servlets-examples/servlet/Redirect");
    assertTrue("Item should have been loaded", item != null);
    project.refresh(app);
    item = project.lookupItem("http://scanhost.qa.example:8080/servlets-examples/servlet/Redirect");
    assertTrue("Item should have been kept", item != null);
  }

  /**
   * The start URL is a redirect servlet on one host pointing at a page on the other; the
   * restriction count must stay at two and the target site at one file after the load, after a
   * refresh at depth 2 and after one at depth 1.
   */
  public void test57322() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    ScanningOptions scanningOptions = project.getScanningOptions();
    scanningOptions.setRestrictToSubDir(true);

    Location loc = new Location();

    String startURL = "http://scanhost.example:8080/servlets-examples/servlet/Redirect" +
      "?redirect=http://scanhost.qa.example:8080/test/scanningTests/PR57322.html";
    doLoad(project, loc, startURL, 1);

    assertTrue("1: There should be only two restrictions", scanningOptions.getRestrictions().size() == 2);

    WebSite site1 = project.lookup("http://scanhost.qa.example:8080/");
    assertTrue("1: There should be only one item on this site", site1.getFileCount() == 1);
    WebSite site2 = project.lookup("http://scanhost.example:8080/");
    site2.setLoadingDepth(2);
    project.refresh(app);
    assertTrue("2: There should be only two restrictions", scanningOptions.getRestrictions().size() == 2);

    assertTrue("2: There should be only one item on this site", site1.getFileCount() == 1);
    site2.setLoadingDepth(1);
    project.refresh(app);
    assertTrue("3: There should be only two restrictions", scanningOptions.getRestrictions().size() == 2);
    assertTrue("3: There should be only one items on this site", site1.getFileCount() == 1);
  }

  public void test56894() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    ScanningOptions scanningOptions = project.getScanningOptions();
    scanningOptions.setRestrictToSubDir(true);

    Location loc = new Location();

    String startURL = "http://scanhost.example:8080/test/index.html";

    // First scan the site
    doLoad(project, loc, startURL, 1);
    // createWebSite inserted exactly one restriction, for the first start URL's directory.
    assertTrue("There should be only one restriction", scanningOptions.getRestrictions().size() == 1);

    // Then start the scanning within the same site but only to scan a subdirectory
    startURL = "http://scanhost.example:8080/test/scanningTests";
    doLoad(project, new Location(), startURL, 1);

    // Note the base directory is also in the restriction.
    assertTrue("There should be two restrictions", scanningOptions.getRestrictions().size() == 2);
    // Index 0 holds the second, deeper start URL's pattern, so insertRestriction put the newer
    // entry ahead of the earlier one.
    assertTrue("Incorrection restriction", ((UrlRestriction)scanningOptions.getRestrictions().elementAt(0)).getUrl().equalsIgnoreCase("http(s)://scanhost.example:8080/test/scanningTests/*"));
    // The first start URL, an index page in test, became a directory pattern: scheme written as
    // http(s), file name dropped and an asterisk appended.
    assertTrue("Incorrection restriction", ((UrlRestriction)scanningOptions.getRestrictions().elementAt(1)).getUrl().equalsIgnoreCase("http(s)://scanhost.example:8080/test/*"));
  }

  /**
   * With default forms invoked and unlimited depth, the start host must hold three files, the
   * restricted host must get a site and the outside host must not.
   */
  public void test59799() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("http://scanhost.example:8080/*", true);

    Location loc = new Location();
    loc.setInvokeDefaultForm(true);

    String startURL = "http://scanhost.qa.example:8080/test/servlet/PR59799";

    doLoad(project, loc, startURL, -1);
    // Takes the first site the iterator yields as the start site, which createWebSite added to the
    // project first.
    Iterator iter = project.getSites();
    WebSite site1 = (WebSite)iter.next();
    assertTrue("There should be three files in scanhost.qa.example:8080", site1.getFileCount() == 3);
    site1 = project.lookup("http://scanhost.example:8080/");
    assertTrue("The site scanhost.example:8080 should have been loaded", site1 != null);
    site1 = project.lookup("http://www.abc.com/");
    assertTrue("The site www.abc.com shouldn't have been loaded", site1 == null);
  }

  /**
   * With exceptions ignored, a loader carrying the helper tool must finish and report two tested
   * items; the old setting is restored in finally so tearDown runs with it.
   */
  public void testContinueOnError() throws Exception {
    boolean oldIgnoreExceptions = app.isIgnoreExceptions();
    app.setIgnoreExceptions(true);
    try {
      WebProject project = new WebProject();
      Location source = new Location();
      String url ="http://scanhost.example:8080/test.html";
      WebSite site = createWebSite(project, source, url);

      // Built by hand rather than through doLoad so the helper tool can be added before openSite
      // starts the crawl.
      WebSiteLoader wsl = new WebSiteLoader(app, project, site);
      wsl.addTool(new WebSiteLoaderTestHelperTool());
      // -1 matches the depth doLoad uses when none is named.
      app.openSite(wsl, project, site, false, -1);
      assertEquals(2, wsl.getTested());
    } finally {
      app.setIgnoreExceptions(oldIgnoreExceptions);
    }
  }

  /**
   * An item created by hand through SiteLookupResult and marked as manually added must survive a
   * project refresh, even though the depth-0 crawl never reached it.
   */
  public void test56899() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("http://scanhost.example:8080/*", true);

    String startURL = "http://scanhost.example:8080/test/index.html";
    doLoad(project, new Location(), startURL, 0);
    Iterator iter = project.getSites();
    WebSite site1 = (WebSite)iter.next();
    assertTrue("Project should have at least one site", site1 != null);
    SiteLookupResult slr = new SiteLookupResult(project);
    String manuallyAddedLink = "http://scanhost.example:8080/test/scanningTests";
    // Builds the path in the first site's tree if absent; getItem then returns the item for it.
    slr.createIfNecessary(site1.getRoot(), site1.getRoot(), manuallyAddedLink,
                          false);
    WebItem item1 = slr.getItem();
    // Marked before the refresh; the assertion below requires the marked item to still be in the
    // project afterwards.
    item1.putData("manually added", WebItem.PERSISTENT_TRUE);
    project.refresh(app);
    item1 = project.lookupItem(manuallyAddedLink);
    assertTrue("Item should have been kept", item1 != null);
  }

  /**
   * With default forms invoked, a depth-1 crawl from the token-checking servlet must reach
   * FeelingGood.html.
   */
  public void test66664() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("http://scanhost.example:8080/*", true);

    String startURL = "http://scanhost.example:8080/test/servlet/CheckOneTimeToken";

    Location loc = new Location();
    loc.setInvokeDefaultForm(true);
    doLoad(project, loc, startURL, 1);

    WebItem item = project.lookupItem("http://scanhost.example:8080/test/FeelingGood.html");
    assertTrue("Item should have been loaded", item != null);
  }

  /**
   * One path serves both as a directory, with wait.bpdd and placeholder.html beneath it, and as a
   * script queried with BPEL and dependencies; every one of these URLs is mapped to a local page.
   */
  public void testDirScriptConfusion() throws Exception {

    String base = "http://bpel.example/bpel/wait/1.0";
    String bpel = base + "?BPEL";
    String wait_bpdd = base + "/wait.bpdd";
    String dependencies = base + "?dependencies";
    String placeholder = base + "/placeholder.html";
    opener.addMapping(base, base + "/wait.html");
    opener.addMapping(bpel, placeholder);
    opener.addMapping(wait_bpdd, placeholder);
    opener.addMapping(dependencies, placeholder);

    WebSite site = doLoad(base);
    WebProject project = site.getProject();

    StaticItem defaultPage = project.lookupItem(base);
    // The item found for the bare path has that path plus a slash as URL, so it resolves to the
    // directory's default page, not to a file.
    assertEquals(base + "/", defaultPage.getURL());
    WebDirectory dir = defaultPage.getParent();
    Vector<StaticItem> children = dir.getChildren();
    // The directory holds exactly two children after the crawl.
    assertEquals(2, children.size());

    AuxDataVector scriptArgs = defaultPage.getScriptArgs();
    // Exactly two script items, BPEL first and dependencies second; the casts require both entries
    // to be ScriptItem objects.
    assertEquals(2, scriptArgs.size());
    ScriptItem bpelPage = (ScriptItem)scriptArgs.elementAt(0);
    assertEquals(bpel, bpelPage.getURL());

    ScriptItem dependenciesPage = (ScriptItem)scriptArgs.elementAt(1);
    assertEquals(dependencies, dependenciesPage.getURL());
  }

  /**
   * A LinkTool with external checking joins the loader with its own batch context, so broken links
   * met during the crawl are gathered as error messages in that context.
   */
  public void testBrokenLinksWhileScanning() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    String url = "http://scanhost.example:8080/test/PR72159/test.html";

    WebProject project = new WebProject();
    Location location = new Location();
    WebSite site = createWebSite(project, location, url);

    WebSiteLoader loader = new WebSiteLoader(app, project, site);
    LinkTool tool = new LinkTool();
    tool.setExternalChecking(true);
    LinkContext context = (LinkContext)
        tool.beginBatch(project, true, 1, null, null, TopBatchContext.create());
    loader.addTool(tool, context, null);
    loader.load();

    Vector<ErrorContext> errors = context.getErrorMessages();
    // Exactly three errors; an extra or duplicate error fails here, before matching starts.
    assertEquals(3, errors.size());

    List<String> expectedBrokenLinks = new ArrayList<String>();
    expectedBrokenLinks.add("http://forums.example/badpageeeee.html");
    expectedBrokenLinks.add("http://scanhost.example:8080/test/PR72159/notthere.html");
    expectedBrokenLinks.add("http://scanhost.example:8080/test/PR72159/notthere2.html");

    // Each error removes every expected link its text ends with, through the iterator so removal
    // inside the loop is allowed; any link left over was never reported.
    for (ErrorContext error : errors) {
      for (Iterator<String> it = expectedBrokenLinks.iterator(); it.hasNext(); ) {
        String brokenLink = it.next();
        if (error.toString().endsWith(brokenLink)) {
          it.remove();
        }
      }
    }

    if (expectedBrokenLinks.size() > 0) {
      fail("Did not find broken link: " + expectedBrokenLinks.get(0));
    }
  }

  /**
   * The directory URL with a trailing slash loads as a WebOther; after removing it and refreshing,
   * the same URL must again resolve to a WebOther, so the refresh re-creates it.
   */
  public void test64783() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    String url = "http://scanhost.example:8080/test/";
    WebProject project = new WebProject();
    Location location = new Location();

    WebSite site = createWebSite(project, location, url);
    WebSiteLoader loader = new WebSiteLoader(app, project, site);
    // load() runs the crawl directly instead of through openSiteInProject, and no depth is passed.
    loader.load();

    WebItem item = project.lookupItem(url);
    assertTrue("Item should be a WebOther.", item instanceof WebOther);

    item.remove();
    project.refresh(app);
    item = project.lookupItem(url);
    assertTrue("Item should be a WebOther.", item instanceof WebOther);
  }

  /**
   * Same setup as test59799 for another servlet; the start host must end with five files, the
   * restricted host must get a site and the outside host must not.
   */
  public void test67407() throws Exception {
    SiteUtil.setURLOpenerOverride(null);

    WebProject project = new WebProject();
    project.getScanningOptions().addRestriction("http://scanhost.example:8080/*", true);

    Location loc = new Location();
    loc.setInvokeDefaultForm(true);

    String startURL = "http://scanhost.qa.example:8080/test/servlet/PR67407";

    doLoad(project, loc, startURL, -1);
    Iterator iter = project.getSites();
    WebSite site1 = (WebSite)iter.next();
    assertTrue("There should be five files in scanhost.qa.example:8080", site1.getFileCount() == 5);
    site1 = project.lookup("http://scanhost.example:8080/");
    assertTrue("The site scanhost.example:8080 should have been loaded", site1 != null);
    site1 = project.lookup("http://www.abc.com/");
    assertTrue("The site www.abc.com shouldn't have been loaded", site1 == null);
  }

  /**
   * Depth-0 load into a fresh project and a fresh source Location.
   */
  private WebSite loadQuickSite(String url) throws Exception {
    return loadQuickSite(new WebProject(), new Location(), url);
  }

  private WebSite loadQuickSite(WebProject project, Location source, String url)
      throws Exception {
    return doLoad(project, source, url, 0);
  }

  private WebSite doLoad(String url) throws Exception {
    return doLoad(new WebProject(), url);
  }

  private WebSite doLoad(WebProject project, String url) throws Exception {
    return doLoad(project, new Location(), url);
  }

  /**
   * Supplies depth -1 for overloads that name no depth.
   */
  private WebSite doLoad(WebProject project, Location source, String url)
      throws Exception {
    return doLoad(project, source, url, -1);
  }

  /**
   * Passes this test's app to the static form.
   */
  private WebSite doLoad(WebProject project, Location source, String url,
        int depth) throws Exception {
    return doLoad(project, source, url, depth, app);
  }

  /**
   * Static and taking the app as a parameter so it can be called without a test instance; the site
   * is created and registered before openSiteInProject crawls it at the given depth.
   */
  public static WebSite doLoad(WebProject project, Location source, String url,
        int depth, TestApp app) throws Exception {
    WebSite site = createWebSite(project, source, url);

    app.openSiteInProject(project, site, depth);

    return site;
  }

  /**
   * Registers the starting URL as a restriction, builds a site for it in the project and points
   * the source Location at the URL's scheme and host.
   */
  private static WebSite createWebSite(WebProject p, Location source, String url)
      throws Exception {
    // The third argument is the inverse of RestrictToSubDir, so it is true unless scanning is
    // confined to the start directory; this runs before the site exists, so the restriction is in
    // place for the crawl.
    p.getScanningOptions()
        .insertRestriction(url, true, !p.getScanningOptions().getRestrictToSubDir(),
        false);

    WebSite site = new WebSite(p);
    site.setStartingURLRef(new NamedReference(url));
    p.add(site);

    // The source location is the scheme and host part of the URL.
    int idx = url.indexOf('/', 9);
    // A URL with no slash past index 8 is used whole as the root.
    String root = idx > -1 ? url.substring(0, idx) : url;
    source.setURL(root);
    site.setSource(source);
    return site;
  }

  /**
   * JUnit 3 suite holding every public test method of this class.
   */
  public static Test suite() { return new TestSuite(WebSiteLoaderTest.class); }
  /**
   * Runs the class through TestCase.start with the command-line arguments.
   */
  public static void main(String[] args) {start(WebSiteLoaderTest.class,args);}
}
