/*
 * Runs the path walker over projects loaded from test files and checks what it records. Each test
 * usually installs a TestURLOpener through SiteUtil, often with mappings from request URLs to
 * files, then opens a project and picks a BrowserItem from the project's path-data roots. The
 * visitPath helpers walk that item's path and assert that the walk succeeded and that no resulting
 * PathItem is broken. The test then inspects the walker's BrowserContext, the item's PathItems, or
 * project state such as the cookie jar and the site tree. The URL opener override and several
 * switches are static, so each test restores them after use.
 */
package webtool.path;

import com.ellelia.gui.ResultWindow;
import com.ellelia.net.Cookie;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserWindow;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMATag;
import webtool.errview.ErrorView;
import webtool.project.WebProject;
import webtool.site.CookieJar;
import webtool.site.ScriptItem;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebRoot;
import webtool.site.WebSite;
import webtool.xml.XMLValidator;

/**
 * Test cases for PathUtil and related classes.
 */
public class PathUtilTest extends TestCase {

  /**
   * Holds a fresh application for each test: it is created in setUp and exited and cleared in
   * tearDown.
   */
  TestApp app;

  public PathUtilTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    // Every test method relies on this instance; getFile, openProject and the private helpers all
    // go through it.
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    app.exit();
    app = null;
    // The opener override is static SiteUtil state, so it must be cleared here. Otherwise a later
    // test that installs no opener of its own would still see this test's mappings.
    SiteUtil.setURLOpenerOverride(null);
    super.tearDown();
  }

  /**
   * These flags are shared by the anonymous opener and the PathAction in testSubmit. They are
   * fields because anonymous classes cannot assign captured locals.
   */
  boolean openPostExecuted = false;
  boolean ignoreSuccessTest = false;
  boolean actionExecuted = false;

  public void testSubmit() throws Exception {
    // This opener checks the POST body the walker sends and answers with bar.html instead of a
    // live server.
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this) {
      public URLConnectionHandle openPostConnection(URL url,
        byte[] post, Hashtable h) throws IOException,
        InterruptedException {
        openPostExecuted = true;
        try {
          // The expected body has an empty value for Destinations, so a submitted but unfilled
          // field must still appear in the form data.
          assertEquals("CookieTest=OK&Destinations=", new String(post));
          return open(getFile("bar.html"));
        }
        catch (AssertionFailedError e) {
          // A body mismatch is rethrown, and this flag makes endAction skip its own success check.
          // The failure then surfaces as the assertion error rather than as a failed walk.
          ignoreSuccessTest = true;
          throw e;
        }
      }
    });
    app.openProject(getFile("test.site"));
    BrowserItem item = getFirstRootBrowserItem();
    // The flags are reset just before the walk, so the checks below count only calls made during
    // visitPath.
    openPostExecuted = false;
    ignoreSuccessTest = false;
    actionExecuted = false;
    // The walker is final because endAction reads its context after the walk ends.
    final PathWalker pw = new PathWalker(item.getProject());
    pw.setLogHTML(true);
    pw.setLogFailures(true);
    pw.visitPath(item, new PathAction() {
      public void everyPageAction() {
      }

      public void endAction(boolean success)
        throws InterruptedException {
        if (ignoreSuccessTest) {
          return;
        }
        actionExecuted = true;
        assertTrue(success);
        if (success) {
          // The walker's final context is used to rebuild the page on disk. The returned path must
          // be non-null and must name an existing file.
          PathContextReconstructor cr = new PathContextReconstructor();
          String file = cr.reconstruct(pw.getContext());
          assertNotNull("Unable to recreate page", file);
          assertTrue(new File(file).exists());
        }
      }
    });
    // Both flags must be set: the POST reached the opener, and endAction ran without returning
    // early.
    assertTrue(openPostExecuted);
    assertTrue(actionExecuted);
  }

  public void testImportantArgs() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    // The three mappings form a chain. The plain URL leads to first.html, whose link carries
    // next=true and an id, and the reply then leads to a URL keeping only the id. The walk
    // succeeds only if the walker builds exactly these query strings.
    opener.addMapping(
      "http://toad/servlet/Dynamic",
      "http://toad/servlet/first.html");
    opener.addMapping(
      "http://toad/servlet/Dynamic?next=true&id=1449351324",
      "http://toad/servlet/second.html");
    opener.addMapping(
      "http://toad/servlet/Dynamic?id=1449351324",
      "http://toad/servlet/third.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.site"));
    // The path goes three levels deep: the root, its first child, and that child's first child.
    BrowserItem first = getFirstRootBrowserItem();
    Vector v = first.getChildren();
    BrowserItem second = (BrowserItem) v.elementAt(0);
    v = second.getChildren();
    BrowserItem third = (BrowserItem) v.elementAt(0);
    visitPath(third);
    // A correct walk leaves no messages in the application.
    assertEquals(0, app.getMessages().size());
  }

  public void testDynamicAction() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    opener.addMapping(
      "http://toad/servlet/Dynamic",
      "http://toad/servlet/first.html");
    opener.addMapping(
      "http://toad/servlet/Dynamic?next=true&id=-819956053",
      "http://toad/servlet/second.html");
    // The last mapped URL adds arg=true after the id. The form's request URL is therefore changed
    // by script, not just taken from the page.
    opener.addMapping(
      "http://toad/servlet/Dynamic?id=-819956053&arg=true",
      "http://toad/servlet/third.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.site"));
    BrowserItem first = getFirstRootBrowserItem();
    Vector v = first.getChildren();
    BrowserItem second = (BrowserItem) v.elementAt(0);
    v = second.getChildren();
    BrowserItem third = (BrowserItem) v.elementAt(0);
    visitPath(third);
    // The third node is an anonymous form, and its path holds exactly one POST step. That step is
    // shown relative to the site as "./Dynamic?...".
    assertEquals("<Form: Anonymous$$2: Test-1>", third.displayString());
    PathItem[] pis = third.getPathItems();
    assertEquals(1, pis.length);
    PathItem p = pis[0];
    assertEquals(
      "./Dynamic?id=-819956053&arg=true -- Post",
      p.displayString());
  }

  public void testNonHTMLRunAction() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    // Report generation is switched on so the XMLValidator tool keeps its results in a window the
    // test can read.
    app.setGenerateReport(true);
    app.openProject(getFile("test.site"));
    BrowserItem item = getFirstRootBrowserItem();
    XMLValidator v =
      (XMLValidator) app.lookupTool(XMLValidator.class);
    visitPath(item);
    ResultWindow win = v.getResultWindow();
    // The walk must leave the validator with an ErrorView holding at least one entry. Any other
    // window type fails the test, with a debug dump of the window.
    if (win instanceof ErrorView) {
      assertTrue(((ErrorView) win).size() != 0);
    }
    else {
      fail(
        "Unexpected window: "
          + Util.debugString(win));
    }
  }

  /** Test for submits that turn into Redirects. */
  public void testSubmitToRedirect() throws Exception {
    // No opener override is set here, so requests go through SiteUtil's default opening.
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    Vector children = root.getChildren();
    for (int i = 0; i < children.size(); i++) {
      BrowserItem bi = (BrowserItem) children.elementAt(i);
      // Each child of the root is walked on its own. A submit that becomes a redirect must leave
      // two entries in the top browser window.
      PathWalker pw = visitPath(bi);
      BrowserContext context = pw.getContext();
      BrowserWindow window = context.getTop();
      assertEquals(2, window.size());
    }
  }

  public void testSubmit2() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    Vector children = root.getChildren();
    BrowserItem formTest = (BrowserItem) children.elementAt(0);
    // This test passes when the shared visitPath checks hold: the walk succeeds and no path item
    // is broken.
    visitPath(formTest);
  }

  public void testOnClick() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    // The walk uses the IE user-agent configuration, so the onclick script runs as it would under
    // that browser.
    visitPathWithIE(root);
    // This reads the second path item, so the walk must record at least two steps. The expected
    // POST body holds the values the click handler set, the image's 0,0 click point and the
    // clicked button.
    PathItem pi = root.getPathItems()[1];
    assertEquals(
      "hidden1=new&hidden2=new&hidden3=new&"
        + "hidden4=new&f=&t=new&pass=new&check=new&"
        + "r=new2&i.x=0&i.y=0&but2=hi",
      pi.getPostData());
  }

  public void testBaseTarget() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    // The trailing "?" on the requested URL means the walker asks for the page with an empty query
    // string. The mapping sends that request to the plain file.
    opener.addMapping(
      "http://toad/allfirst/empty.html?",
      "http://toad/allfirst/empty.html");
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
  }

  public void testClearMetaRefresh() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    PathWalker pw = visitPath(root);
    BrowserContext context = pw.getContext();
    BrowserWindow window = context.getTop();
    // After the walk, the top window's "BWITEM" data must name form.html. The meta refresh must
    // not have moved the window to another page.
    WebItem item = (WebItem) window.getData("BWITEM");
    assertEquals("form.html", item.getName());
  }

  public void testEmptyRadio() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    // The form posts to a CGI path that the mapping answers with bar.html. The walk must succeed
    // even though a radio group has no selected value.
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/bar.html");
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
  }

  public void testNTLM() throws Exception {
    // No opener override is set; the test passes when the walk of the root succeeds with no broken
    // items.
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
  }

  public void testDoubleRedirect() throws Exception {
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    final PathWalker pw = visitPath(second);
    PathItem[] pi = second.getPathItems();
    // The first two steps must both be redirects. The message warns that the data no longer sets
    // up a double redirect if they are not, and fewer than two items ends the loop with an index
    // error.
    for (int i = 0; i < 2; i++) {
      assertEquals(
        "Test no longer tests intended situation",
        true,
        pi[i].isRedirect());
    }
    BrowserContext context = pw.getContext();
    BrowserWindow window = context.getTop();
    // After both redirects, the top window must hold two entries.
    assertEquals(2, window.size());
  }

  public void testFrameLayout() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    opener.addMapping(
      "http://toad/allfirst/frame.html?",
      "http://toad/allfirst/frame.html");
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    PathWalker pw = visitPath(second);
    BrowserContext context = pw.getContext();
    // The framed page must produce three containers in the final context.
    assertEquals(3, context.getContainerList().size());
  }

  public void test14276() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.site"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
    PathItem[] pi = second.getPathItems();
    // The walk must record exactly one step, stored with the absolute URL even if the page links
    // to it another way.
    assertEquals(1, pi.length);
    assertEquals(
      "http://toad/a.html",
      pi[0].getURL());
  }

  public void test17063() throws Exception {
    // No opener override is set; the test passes when the walk succeeds.
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
  }

  public void test18067() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    // This test passes when the shared visitPath checks hold.
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
  }

  public void test18116() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    // This test passes when the shared visitPath checks hold.
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
  }

  public void test19046() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    // The form target is answered with test.html, and the walk must record a single step for the
    // second node.
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
    PathItem[] pi = second.getPathItems();
    assertEquals(1, pi.length);
  }

  public void testAddJSFiles() throws Exception {
    // The static switch is saved and set so that script files the interpreter loads are added to
    // the site tree. The finally block restores it so later tests keep the old setting.
    boolean oldAddItem = ECMAInterpreter.addItemToSiteTree;
    ECMAInterpreter.addItemToSiteTree = true;
    try {
      TestURLOpener opener = new TestURLOpener(this);
      // The local script with a query and a script on another host are both served from the same
      // test.js.
      opener.addMapping(
        "http://toad/test.js?foo=bar",
        "http://toad/test.js");
      opener.addMapping(
        "http://www.vendor.example/jsp/js/menu_com.js",
        "http://toad/test.js");
      SiteUtil.setURLOpenerOverride(opener);
      app.openProject(getFile("test.wkj"));
      BrowserItem root = getFirstRootBrowserItem();
      visitPath(root);
      WebProject project = app.getProject();
      // Only the first site the project returns is checked.
      WebSite site = project.getSites().next();
      WebRoot siteRoot = site.getRoot();
      StaticItem item = siteRoot.lookup("test.js");
      assertTrue(
        "JavaScript file test.js not added to project tree",
        item != null);
      assertTrue(
        "JavaScript file test.js is untested",
        !item.isUntested());
      // The query-string request is kept as a script entry under the test.js item, not as a
      // separate item.
      ScriptItem si = item.lookupScript("?foo=bar");
      assertTrue(
        "JavaScript file test.js?foo=bar not added to project tree",
        si != null);
      // The script fetched from the other host must not enter this site's tree, even though its
      // file name resolves locally.
      item = siteRoot.lookup("menu_com.js");
      assertTrue(
        "JavaScript file for external site added to project tree",
        item == null);
    }
    finally {
      ECMAInterpreter.addItemToSiteTree = oldAddItem;
    }
  }

  public void test19567() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem child = root.getChildren()
      .elementAt(0);
    visitPath(child);
    PathItem item = child.getPathItems()[0];
    // The recorded POST body must be exactly "OK=good"; no other form fields may be included.
    assertEquals("OK=good", item.getPostData());
  }

  public void test21065() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    PathItem[] items = root.getPathItems();
    // Walking the root must record four steps.
    assertEquals(4, items.length);
  }

  public void test22967() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    // The node three levels below the root is reached by taking the first child at each level.
    BrowserItem fourth = root.elementAt(0).elementAt(
      0).elementAt(0);
    visitPath(fourth);
    // This example goes through the start page
    // multiple times; its BODY ONLOAD must run only once
    PathItem[] items = fourth.getPathItems();
    int count = 0;
    // Counts the steps whose names end in start.cfm. If the page appears more than once, its
    // onload handler ran again on a repeat visit.
    for (int i = 0; i < items.length; i++) {
      if (items[i].getName().endsWith("start.cfm"))
        count++;
    }
    if (count > 1) {
      fail("Onload called when it should not have been.");
    }
  }

  public void test22967b() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    // A link to "#" makes the walker request test.html with an empty fragment, and the mapping
    // serves the plain file. The whole walk must stay a single step.
    opener.addMapping(
      "http://toad/test.html#",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    PathItem[] items = root.getPathItems();
    assertEquals(1, items.length);
  }

  public void test23104() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
    PathItem item = second.getPathItems()[0];
    assertEquals(
      "Image.x=119&Image.y=28",
      item.getPostData());
  }

  public void test25511() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
    PathItem item = second.getPathItems()[0];
    // The POST body must contain only the single field foo=bar.
    assertEquals("foo=bar", item.getPostData());
  }

  public void test26157() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    opener.addMapping(
      "http://toad/cgi-bin/bar",
      "http://toad/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem second = root.getChildren()
      .elementAt(0);
    visitPath(second);
    PathItem[] items = second.getPathItems();
    // Exactly one step must be recorded; a null or empty array means the image click started no
    // request.
    assertTrue(
      "Clicking on image did nothing!",
      items != null && items.length == 1);
  }

  public void test33638() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    // The switch is set after the project opens, so only the walk runs with static HTML
    // modification enabled. The finally block restores the old value.
    boolean oldModify = ECMATag.modifyStaticHTML;
    ECMATag.modifyStaticHTML = true;
    try {
      visitPath(root);
      PathItem[] items = root.getPathItems();
      // With modification on, the walk must record two steps.
      assertEquals(2, items.length);
    }
    finally {
      ECMATag.modifyStaticHTML = oldModify;
    }
  }

  public void test33952() throws Exception {
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    // Both applet switches are saved and turned on for the walk, then restored in the finally
    // block so later tests keep the old values.
    boolean oldTestApplets = ContextLoader.testApplets;
    boolean oldRunApplets = ContextLoader.runApplets;
    ContextLoader.testApplets = true;
    ContextLoader.runApplets = true;
    try {
      visitPath(root);
    }
    finally {
      ContextLoader.testApplets = oldTestApplets;
      ContextLoader.runApplets = oldRunApplets;
    }
  }

  public void test43374Issue5() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    // Walking the root must record four steps.
    assertTrue(
      "Item not added as part of primary node!",
      root.getPathItems().length == 4);
  }

  /**
   * Test proper updating of hrefs in dom.
   */
  public void test44271() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    // Firewall checks are ignored during the walk, and the old setting is restored in finally.
    boolean oldIgnore = app.isIgnoreFirewalls();
    app.setIgnoreFirewalls(true);
    try {
      app.openProject(getFile("test.wkj"));
      BrowserItem root = getFirstRootBrowserItem();
      BrowserItem second = root.getChildren()
        .elementAt(0);
      visitPath(second);
      PathItem pi = second.getPathItems()[0];
      assertTrue(
        "Updated href not requested",
        !pi.isBroken());
      // A step is shown relative to the site as "./c.html" but stored with the absolute URL. This
      // shows the rewritten href was the one actually requested.
      assertEquals("./c.html", pi.displayString(false));
      assertEquals("http://toad/c.html", pi.getURL());
    }
    finally {
      app.setIgnoreFirewalls(oldIgnore);
    }
  }

  /**
   * Test that links to the same file with different arguments show
   * up as different nodes in the tree.
   */
  public void test44769() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    SiteUtil.setURLOpenerOverride(opener);
    String base = "http://toad/test.html";
    String url1 = "http://toad/test.html?id=1";
    String url2 = "http://toad/test.html?id=2";
    // Both query variants are served from the same file. Only the query string tells the two nodes
    // apart.
    opener.addMapping(url1, base);
    opener.addMapping(url2, base);
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    BrowserItem child1 = root.getChildren()
      .elementAt(0);
    BrowserItem child2 = child1.getChildren()
      .elementAt(0);
    // Only the deeper node is walked, yet the test expects each node to keep its own one-step
    // path. The first node holds the id=1 URL and the second the id=2 URL.
    visitPath(child2);
    PathItem[] items = child1.getPathItems();
    assertEquals(1, items.length);
    assertEquals(url1, items[0].getURL());
    items = child2.getPathItems();
    assertEquals(1, items.length);
    assertEquals(url2, items[0].getURL());
  }

  /** Tests to see if cookies are removed from jar. */
  public void testCookieClearing() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    app.openProject(getFile("test.wkj"));
    WebProject project = app.getProject();
    Cookie cookie = new Cookie("foo", "bar");
    CookieJar jar = project.getCookieJar();
    // A cookie is put in the project's jar before the walk. The test expects the walk to leave the
    // jar empty.
    jar.addCookie(cookie, "http://toad/", null);
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    assertTrue(
      "Cookies were not cleared.",
      !jar.hasCookies());
  }

  public void test47414() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    PathItem[] items = root.getPathItems();
    assertEquals(1, items.length);
    // The walk must record a single step with this absolute URL.
    assertEquals(
      "http://toad/test.html",
      items[0].getURL());
  }

  /**
   * There should be a toad site for test.html, and also a site
   * for c.html.
   */
  public void testAutoAddNewSite() throws Exception {
    SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    PathItem[] items = root.getPathItems();
    // there should be two pathitems, one for test.html,
    // and one for c.html, as we've opted to add site c.html.
    assertEquals(2, items.length);
    assertEquals(
      "text/html",
      items[1].getMIMEType().toString());
  }

  public void test47792() throws Exception {
    // No opener override is set; walking the root must record three steps.
    app.openProject(getFile("test.wkj"));
    BrowserItem root = getFirstRootBrowserItem();
    visitPath(root);
    PathItem[] items = root.getPathItems();
    assertEquals(3, items.length);
  }

  /**
   * Tests that a cookie set by a meta tag is added to the cookie jar.
   */
  public void testMetaCookies() throws Exception {
    TestURLOpener opener = new TestURLOpener(this);
    // The mapping serves the page for a URL on another host and port. Cookies are then read from
    // the jar of the walked item's root.
    opener.addMapping(
      "http://eyas:8080/prs/metacookies/",
      "http://eyas/test.html");
    SiteUtil.setURLOpenerOverride(opener);
    app.openProject(getFile("metacookies.wkj"));
    BrowserItem first = getFirstRootBrowserItem();
    visitPath(first);
    Vector cookies =
      first.getRoot().getCookieJar().getCookies();
    assertNotNull(
      "Cookie from meta tag was not added.",
      cookies);
    // The meta tag must add exactly one cookie to the jar.
    assertEquals(
      "Cookie from meta tag was not added.",
      1,
      cookies.size());
  }

  // Private methods...

  private BrowserItem getFirstRootBrowserItem() {
    return getRootBrowserItemAt(0);
  }

  /**
   * Steps an iterator over the project's path roots and returns the root at the given position.
   * The caller must ask for a position that exists.
   */
  private BrowserItem getRootBrowserItemAt(int pos) {
    WebProject project = app.getProject();
    PathData data = project.getPathData(false);
    Iterator it = data.getRoots();
    for (int i = 0; i < pos; i++)
      it.next();
    return (BrowserItem) it.next();
  }

  private PathWalker visitPath(BrowserItem item)
    throws InterruptedException {
    // A new walker is made for each call, so no browser context carries over from an earlier walk.
    PathWalker pw = new PathWalker(app.getProject());
    return visitPath(item, pw);
  }

  /**
   * The shared walk helper: it logs failures, and every page action is left empty. endAction
   * asserts success, and every resulting path item is checked for broken links. The walker is
   * returned so callers can inspect its final context.
   */
  private PathWalker visitPath(
    final BrowserItem item,
    final PathWalker pw)
    throws InterruptedException {
    pw.setLogFailures(true);
    pw.visitPath(item, new PathAction() {
      public void everyPageAction() {
        // we are checking for broken links
      }
      public void endAction(boolean success) {
        assertTrue(success);
      }
    });
    PathItem[] pi = item.getPathItems();
    // A null path-item array skips the broken-link check. The walker is returned in both cases.
    if (pi != null) {
      for (int i = 0; i < pi.length; i++) {
        assertEquals(false, pi[i].isBroken());
      }
      return pw;
    }
    return pw;
  }

  private PathWalker visitPathWithIE(BrowserItem item)
    throws InterruptedException {
    // The anonymous subclass replaces the script configuration with one made for an Internet
    // Explorer 5.5 user-agent string. Script paths can then take that browser's branches.
    PathWalker pw = new PathWalker(app.getProject()) {
      public ECMAConfiguration getConfiguration() {
        final ECMAConfiguration config =
          new ECMAConfiguration();
        config.create(
          "Mozilla/4.0 (compatible; "
            + "MSIE 5.5; Windows NT 5.0)");
        return config;
      }
    };
    return visitPath(item, pw);
  }

  public static Test suite() {
    // Builds a suite from every public test method in this class.
    return new TestSuite(PathUtilTest.class);
  }

  public static void main(String[] args) {
    // Hands this class and the command-line arguments to the TestCase base's start runner.
    start(PathUtilTest.class, args);
  }

}
