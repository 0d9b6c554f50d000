/*
 * In each test, a small site is written to a temp directory and loaded. Then files are changed on
 * disk so that a refresh sees new content. The first test drives a FunctionalTestingTool with its
 * default children by hand over the site root and counts MissingPage errors for the newly linked
 * missing page. The second adds a SearchTool to the app's RefreshTool and runs it through
 * BatchExecutor with report generation on. It then saves the aggregate tool report as text with
 * the savereport command.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import com.ellelia.gui.BatchExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.MissingPage;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/**
 * The static analysis group refreshes a loaded local site and checks its links, finding the page that is gone.
 */
public class FunctionalTestingToolTest extends TestCase
{
	private TestApp app;

	public FunctionalTestingToolTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testRefreshChecksLinks() throws Exception
	{
		File dir = File.createTempFile("site", "");
		// createTempFile only reserves a unique name; deleting the file frees the path for the
		// site directory that the writes below fill.
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
		// The link to gone.html is added after loading, so only a refresh sees it, and gone.html
		// is never written.
		SiteLoadingTest.write(dir, "a.html", "<a href=\"gone.html\">gone</a>");

		FunctionalTestingTool tool = new FunctionalTestingTool();
		// setDefaults fills the tool with its default children, which must include LinkTool for
		// the check below.
		tool.setDefaults();
		assertTrue(tool.containsTool(webtool.linktool.LinkTool.class));
		// The batch is begun on the site root and run with the root in a BatchWrapper; endBatch
		// gets the same result.
		ComboContext bc = (ComboContext)tool.beginBatch(site.getRoot(), false, 0, App.getAppContext(), null, TopBatchContext.create());
		boolean result = ToolUtil.isSuccess(tool, new BatchWrapper(site.getRoot()), bc, App.getAppContext());
		tool.endBatch(bc, App.getAppContext(), result);
		Vector errors = bc.getErrorMessages();
		assertFalse(result);
		// Exactly one MissingPage must mention gone.html; any other errors are not counted.
		int missing = 0;
		for (int i = 0; i < errors.size(); i++)
			if (errors.elementAt(i) instanceof MissingPage && ((MissingPage)errors.elementAt(i)).getMessage().indexOf("gone.html") >= 0)
				missing++;
		assertEquals(1, missing);
	}

	/**
	 * The aggregate tool on the selected site refreshes it and its children report into the tool's
	 * own report, which savereport writes.
	 */
	public void testAggregateToolReport() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
		SiteLoadingTest.write(dir, "a.html", "a kiwi <a href=\"b.html\">b</a>");
		SiteLoadingTest.write(dir, "b.html", "b kiwi");
		SearchTool search = new SearchTool();
		Vector terms = new Vector();
		terms.add("kiwi");
		search.setSearchTerms(terms);
		RefreshTool tool = (RefreshTool)app.lookupTool(RefreshTool.class);
		tool.addChild(search);
		// Report generation is turned on before the run whose report savereport writes.
		app.setGenerateReport(true);
		BatchExecutor.apply(tool, (com.ellelia.tool.Usable)site.getRoot());
		File report = File.createTempFile("agg", ".txt");
		// savereport runs as a command line through the app and returns true on success;
		// -aggregatetool with -text writes a text report to the temp path.
		assertTrue(app.execute("savereport -aggregatetool -text " + report.getPath()));
		String text = new String(Files.readAllBytes(report.toPath()));
		report.delete();
		assertTrue(text, text.indexOf("a.html:1 - Search term found: kiwi") >= 0);
		assertTrue(text, text.indexOf("b.html:1 - Search term found: kiwi") >= 0);
	}
}
