package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUtil;

import java.io.File;

import webtool.app.TestApp;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * Finds the pages of a loaded local site that no anchor page leads to.
 */
public class OrphanFinderTest extends TestCase
{
	private TestApp app;

	public OrphanFinderTest(String name)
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

	public void testPagesNotReachedFromAnchorsAreOrphans() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "<a href=\"b.html\">b</a>");
		SiteLoadingTest.write(dir, "b.html", "b");
		WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
		StaticItem index = site.getRoot().lookup("index.html");
		StaticItem a = site.getRoot().lookup("a.html");
		StaticItem b = site.getRoot().lookup("b.html");
		a.putData("anchor", WebItem.PERSISTENT_TRUE);

		ToolUtil.apply(new OrphanFinder(app), null);
		assertNotNull(index.getData(OrphanFinder.ORPHANED));
		assertNull(a.getData(OrphanFinder.ORPHANED));
		assertNull(b.getData(OrphanFinder.ORPHANED));
	}
}
