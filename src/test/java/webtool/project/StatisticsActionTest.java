/*
 * Loads a one-page local site with report generation on, adds an untested item under the site
 * root, runs the statistics action and saves its report as text. The app exits before the saved
 * file is read and its counts are checked.
 */
package webtool.project;

import com.ellelia.test.TestCase;

import java.io.File;
import java.nio.file.Files;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.site.SiteLoadingTest;
import webtool.site.WebItem;
import webtool.site.WebOther;
import webtool.site.WebSite;

/** Project statistics list a link's item that was never loaded as unknown content, not as other content. */
public class StatisticsActionTest extends TestCase {

  public StatisticsActionTest(String name) {
    super(name);
  }

  public void testUntestedItemIsUnknownContent() throws Exception {
    TestApp app = TestApp.setUp(this, new String[] {"-genreport"});
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<html><body>i</body></html>");
    File report = new File(dir, "statistics.txt");
    try {
      WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
      // The new item is never loaded, so it keeps the UNTESTED state it is created with.
      new WebOther(site.getRoot(), "gone.html", WebItem.UNTESTED);
      new StatisticsAction(app).actionPerformed(null);
      assertTrue(app.execute("savereport -\"" + WebtoolConstants.get("project.statistics") + "\" -text " + report.getPath()));
    } finally {
      app.exit();
    }
    String text = new String(Files.readAllBytes(report.toPath()));
    // Expected strings come from the same message keys with their arguments, so the check does not
    // rest on wording: other content must count zero and unknown content one, as in 1 (1/0).
    assertTrue(text, text.indexOf(WebtoolConstants.get("other.compound", "0 (0/0)")) >= 0);
    assertTrue(text, text.indexOf(WebtoolConstants.get("unknown.compound", "1 (1/0)")) >= 0);
  }
}
