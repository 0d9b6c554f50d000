/*
 * Builds a three-page local site where lost.html is reached only through a.html, marks a.html as
 * an anchor, runs the orphan finder taken from the app's tools and generates the report folder.
 * The generated index must link the finder's page, and that page must name ./index.html but not
 * lost.html.
 */
package webtool.report;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.util.Iterator;

import webtool.app.TestApp;
import webtool.site.SiteLoadingTest;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.tool.OrphanFinder;

/** With -genreport, generatereport writes the orphans found in a loaded site as a page the index links. */
public class ReportEngineTest extends TestCase {

  public ReportEngineTest(String name) {
    super(name);
  }

  public void testReportOfFoundOrphans() throws Exception {
    TestApp app = TestApp.setUp(this, new String[] {"-genreport"});
    try {
      File dir = File.createTempFile("site", "");
      dir.delete();
      SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
      SiteLoadingTest.write(dir, "a.html", "<a href=\"lost.html\">lost</a>");
      SiteLoadingTest.write(dir, "lost.html", "lost");
      WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
      // The anchor flag is stored as item data on a.html before the finder runs, so that run sees
      // it.
      site.getRoot().lookup("a.html").putData("anchor", WebItem.PERSISTENT_TRUE);
      OrphanFinder finder = null;
      // Scans every registered tool and keeps the last OrphanFinder seen.
      for (Iterator it = app.getTools(); it.hasNext();) {
        Object tool = it.next();
        if (tool instanceof OrphanFinder)
          finder = (OrphanFinder)tool;
      }
      // The finder is applied with no target; its results are what generatereport writes below.
      ToolUtil.apply(finder, null);

      File reports = new File(dir, "reports");
      assertTrue(app.execute("generatereport " + reports.getPath()));
      String index = FileUtil.getContents(new File(reports, "index.html"));
      // The finder's report directory name links the index to the page that is read next.
      assertTrue(index, index.indexOf(finder.getReportDirectory() + "/index.html") >= 0);
      String page = FileUtil.getContents(new File(new File(reports, finder.getReportDirectory()), "index.html"));
      assertTrue(page, page.indexOf("./index.html") >= 0);
      assertTrue(page, page.indexOf("lost.html") < 0);
    } finally {
      app.exit();
    }
  }
}
