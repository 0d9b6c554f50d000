package webtool.path;

import com.ellelia.test.TestCase;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.project.WebProject;

/**
 * Checks the layout, i.e., the order of windows and applied URLs, for paths.
 */
public class BrowserContextCreatorTest extends TestCase {

  /**
   * Each test gets a fresh application from setUp and drops it in tearDown.
   */
  TestApp app;

  public BrowserContextCreatorTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    // Every test opens its own project through this application, so no state carries over between
    // tests.
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    // The application is exited after the superclass teardown, and the field is cleared so the
    // next test gets a new instance.
    app.exit();
    app = null;
  }

  /**
   * Check path to a multi-frame leaf
   */
  public void testFramesRendering() throws Throwable {
    WebProject project = (WebProject)app.openProject(getFile("test.wkj"));
    PathData pd = project.getPathData(false);

    // Leaves are taken by position, so these checks depend on the leaf order stored in the
    // project.
    BrowserItem item = pd.getLeaves().elementAt(0);
    String[] urls = {
      "http://reports.example/pst/jsp/index.jsp",
      "http://reports.example/pst/jsp/nav.jsp?pcc_active_app_key=grs",
      "http://reports.example/grs/period_drop_xreport.jsp?xreport=bugs/PRsHistory&period=10drops&dateMode=period&view=MelriRix%205.5"
    };
    // Each entry is the URL expected in one window of the context, in window order.
    checkLayout(item,urls);

    item = pd.getLeaves().elementAt(1);
    urls = new String[] {
      "http://frames.example/frame.html",
      "http://frames.example/c.html",
      "http://www.vendor.example/jsp/home.jsp",
    };
    checkLayout(item,urls);
  }

  /**
   * Check path to multiple-window leaf. Tests sibling pages (link is applied to
   * window opened when visiting current page) and nested pages (link is applied
   * to currently opened window) in all windows.
   */
  public void testMultipleWindows() throws Throwable {
    WebProject project = (WebProject)app.openProject(getFile("test.wkj"));
    PathData pd = project.getPathData(false);

    BrowserItem item = pd.getLeaves().elementAt(0);
    // path[i] is checked at each step along the path, with the layout the browser should have at
    // that step.
    BrowserItem[] path = item.getPath();

    // cookies login page is displayed twice, but both times it should have same url
    String common = "http://reports.example/";
    String snake_grsBase = common + "grs/";
    String snake_bugsBase = snake_grsBase + "period_drop_xreport.jsp?xreport=bugs/PRsDetails&date=2006-05-09&dateMode=singleDate&filter=";
    String camel_common = "http://bugs.example/bugzilla/";

    // crated by 0th link in 2nd step of path
    String[] urls = new String[] {
      common + "pst/jsp/index.jsp",
      common + "pst/jsp/nav.jsp?pcc_active_app_key=grs",
      snake_grsBase + "login.jsp",
    };
    checkLayout(path[0],urls);

    // for page opened by 4th link in 2nd step
    urls[2] = snake_grsBase + "xarchitect_dashboard.jsp?xreportcomposite=architect_dashboard%2Fcomposite_desc&rnd=350461";
    checkLayout(path[1],urls);

    // window opened by 3th page in WebKings's report page (MelriRix 5.5, separated by white spaces)
    urls[2] = snake_grsBase + "period_drop_xreport.jsp?xreport=bugs/PRsHistory&period=10drops&dateMode=period&view=MelriRix%205.5";
    checkLayout(path[2],urls);

    // crated by 0th link in previous page
    urls[2] = snake_grsBase + "period_drop_xreport.jsp?xreport=bugs/PRsDetails&date=2006-05-09&dateMode=singleDate&view=MelriRix 5.5";
    checkLayout(path[3],urls);

    // sibling of Bugs page: bug 54165 in the bug tracker
    urls = new String[] {
      urls[0],
      urls[1],
      urls[2],
      camel_common + "show_bug.cgi?id=54165"
    };
    checkLayout(path[4],urls);
    // again sibling of bug 54165
    urls[2] = snake_bugsBase + "UNRESOLVED";
    checkLayout(path[5],urls);
    urls[3] = camel_common + "show_activity.cgi?id=54165";
    checkLayout(path[6],urls);
    urls[2] = snake_bugsBase + "NOT_TESTED";
    checkLayout(path[7],urls);
    urls[3] = camel_common + "query.cgi";
    checkLayout(path[8],urls);
    // and back to parent
    urls = new String[] {
      urls[0],
      urls[1],
      urls[2]
    };
    checkLayout(path[9],urls);
    urls[2] = snake_bugsBase + "TEST_FAILED";
    checkLayout(path[10],urls);

    // page opened by link in a frame.- URL should automatically propagate to parent page
    common = "http://windows-test.example:8080/test/httpunit/windows/";
    String[] preClickLayout = new String[] {
       common + "newwindow.html",
       common + "frame.html",
       common + "c.html",
       common + "d.html"
    };
    // The clone keeps the post-click change from altering preClickLayout.
    String[] postClickLayout = preClickLayout.clone();
    postClickLayout[3] = common + "test.html"; // link clicked on

    item = pd.getLeaves().elementAt(1);
    path = item.getPath();

    checkLayout(path[0],preClickLayout);
    checkLayout(path[1],postClickLayout);

    // window opened by link shouldn't have any clicked-on applied to it, no matter if sibling
    // (first path) or nested (second path)
    urls = new String[] {
      common + "newwindow.html"
    };
    checkLayout(path[2],urls);

    // and now check that clicked-on url is propagated to nested page (in parent frame)
    item = pd.getLeaves().elementAt(2);
    path = item.getPath();
    urls = new String[] {
      common + "test.html" // clicked-on url (the only applied here)
    };
    checkLayout(path[0],urls);

    // urls and preClickLayout are the same array, so the write two lines below changes
    // preClickLayout too; the pre-click check has to run before that write.
    urls = preClickLayout; // should _not_ apply to siblings (i.e. later pages)
    checkLayout(path[1],preClickLayout);
    urls[3] = common + "test.html"; // applies to nested pages
    checkLayout(path[2],postClickLayout);
  }

  public void testWriteItems() throws Throwable {
    WebProject project = (WebProject)app.openProject(getFile("test.wkj"));
    PathData pd = project.getPathData(false);

    BrowserItem item = pd.getLeaves().elementAt(0);

    /* we don't use getPath because we want to check clicked-ons
 */
    String common = "http://www.espn.go.com/";
    // The null entry matches a container with no path item, which checkLayout reads as a null URL.
    String[] urls = new String[] {
      common,
      common + "motion/fsp/index.html?fp=true&autoplay=false",
      "http://espn.go.com/myespn/fplogin.html",
      null, // no url for write command
      "http://ad.doubleclick.net/adi/N2870.esp/B1157483/log.go.com/log?srvc=sz&guid=4BA924F6-0A18-4C70-804C-2FE16C533AC2&drop=0&addata=1298:183:208967:65&a=1&goto=;ord=2006.06.19.14.42.18?",
    };
    checkLayout(item,urls);
  }

  public void test55592() throws Throwable {
    WebProject project = (WebProject)app.openProject(getFile("test.wkj"));

    PathData pd = project.getPathData(false);
    // Only the first root returned by the iterator is used.
    BrowserItem root = pd.getRoots().next();
    BrowserItem item = pd.getLeaves().elementAt(0);
    // The leaf's parent is checked as well as the root and the leaf itself.
    BrowserItem model = item.getParent();

    checkLayout(root,"http://forms.example/tests/form.html");
    checkLayout(model,"http://spell.example/testSpellEncoded.html");
    checkLayout(item,"http://www.chineselanguage.net/guide/Life/index.php");
  }

  public void testMultipleWindows2() throws Throwable {
    WebProject project = (WebProject)app.openProject(getFile("test.wkj"));
    PathData pd = project.getPathData(false);

    String test = "http://frames.example/test.html";
    String test2 = "http://frames.example/test2.html";
    String from_first = "http://frames.example/cgi-bin/bar?from_first";

    BrowserItem item = pd.getLeaves().elementAt(0);
    BrowserItem[] path = item.getPath();
    checkLayout(path[0],test);
    checkLayout(path[1],new String[]{test,test2});
    checkLayout(path[2],new String[]{from_first,test2});
    checkLayout(path[3],new String[]{from_first,"http://frames.example/cgi-bin/bar?from_second"});

    item = pd.getLeaves().elementAt(1);
    path = item.getPath();
    String[] urls = new String[] {
      from_first,
      "http://frames.example/frame.html",
      "http://frames.example/c.html",
      "http://frames.example/d.html"
    };
    checkLayout(path[3],urls);
    urls[3] = test;
    checkLayout(path[4],urls);
  }

  private void checkLayout(BrowserItem item, String expectedUrl)
    throws Throwable
  {
    // Shorthand for a layout with exactly one window.
    checkLayout(item,new String[]{expectedUrl});
  }

  /**
   * Builds the browser context for the item and expects one container per URL, in the same order.
   * Each container's "BWITEM" data must not be a WriteItem, and its URL must equal the expected
   * entry. Missing data counts as a null URL.
   */
  private void checkLayout(BrowserItem item, String[] expectedUrls)
    throws Throwable
  {
    BrowserContextCreator bcc = new BrowserContextCreator(item);
    BrowserContext browserContext = bcc.getContext();

    Vector containers = browserContext.getContainerList();
    // The size is checked first so that elementAt below stays in range.
    assertEquals(expectedUrls.length, containers.size());

    for (int i=0; i<expectedUrls.length; i++)
    {
        BrowserContainer container = (BrowserContainer)containers.elementAt(i);
        String url = null;
        PathItem pp = (PathItem)container.getData("BWITEM");
        assertTrue("WriteItems should not be in the BrowserContext.",
                   !(pp instanceof WriteItem));

        if (pp != null)
          url = pp.getURL();
        assertEquals(expectedUrls[i],url);
    }
  }

  public static Test suite() {
    return new TestSuite(BrowserContextCreatorTest.class); // All test methods
  }

  public static void main(String [] args) {
    start (BrowserContextCreatorTest.class, args);
  }
}
