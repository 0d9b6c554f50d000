/*
 * Runs the statistic collector as a batch over a loaded two-page site, then runs the statistics
 * action while standard output is captured, and checks the counts it prints. The batch is driven
 * by hand in three steps and finishes before the action runs. The expected strings are built from
 * the message keys with their counts.
 */
package webtool.report;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.TopBatchContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.project.StatisticsAction;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/** The statistic collector counts the scripts and forms of a loaded site's pages for the project statistics. */
public class StatisticCollectorTest extends TestCase {

  public StatisticCollectorTest(String name) {
    super(name);
  }

  public void testCountsShowInProjectStatistics() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      File dir = File.createTempFile("site", "");
      dir.delete();
      // index.html holds one plain script and one form, and a.html holds one VBScript script and
      // two forms, so the totals are one JavaScript, one Visual Basic and three forms over two
      // pages.
      SiteLoadingTest.write(dir, "index.html", "<html><head><script>x=1</script></head><body>"
          + "<form action=\"a.html\"></form><a href=\"a.html\">a</a></body></html>");
      SiteLoadingTest.write(dir, "a.html", "<html><body><script language=\"vbscript\">x</script>"
          + "<form></form><form></form></body></html>");
      WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);

      StatisticCollector tool = new StatisticCollector();
      BatchUsable root = site.getRoot();
      // The collector must accept the site root before a batch is begun on it.
      assertTrue(tool.accepts(root));
      // beginBatch makes the context, iterate walks the root with it, and endBatch takes the
      // iterate result and must return true.
      BatchContext bc = tool.beginBatch(root, false, 0, App.getAppContext(), null, TopBatchContext.create(tool, root));
      assertTrue(tool.endBatch(bc, App.getAppContext(), root.iterate(tool, bc, App.getAppContext())));

      StatisticsAction action = new StatisticsAction(app);
      PrintStream out = System.out;
      ByteArrayOutputStream shown = new ByteArrayOutputStream();
      // The action's report is read from System.out, so output goes into a buffer; the finally
      // block puts the old stream back even if the action throws.
      System.setOut(new PrintStream(shown, true));
      try {
        action.actionPerformed(null);
      } finally {
        System.setOut(out);
      }
      String text = shown.toString();
      assertTrue(text, text.indexOf(WebtoolConstants.get("javascript.compound3", "1")) >= 0);
      assertTrue(text, text.indexOf(WebtoolConstants.get("visual.basic.compound", "1")) >= 0);
      assertTrue(text, text.indexOf(WebtoolConstants.get("forms.pages.compound", "3", "2")) >= 0);
    } finally {
      app.exit();
    }
  }
}
