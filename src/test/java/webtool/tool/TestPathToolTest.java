package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import webtool.app.TestApp;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/**
 * Tests a path through a site loaded from 127.0.0.1: it passes while its page is served and fails once the page is gone.
 */
public class TestPathToolTest extends TestCase
{
	private TestApp app;
	private HttpServer server;

	public TestPathToolTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		if (server != null)
			server.stop(0);
		App.getApp().exit();
	}

	public void testPathFailsWhenPageIsGone() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		server = SiteLoadingTest.serve(dir);
		WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
		WebProject project = site.getProject();
		BrowserItem path = new BrowserItem(project);
		new PathItem(path, site.getRoot().lookup("a.html"));
		project.getPaths().add(path);

		TestPathTool tool = new TestPathTool();
		boolean first = BatchExecutor.apply(tool, project.getPaths());
		new File(dir, "a.html").delete();
		boolean second = BatchExecutor.apply(tool, project.getPaths());
		assertTrue(first);
		assertFalse(second);
	}

	/**
	 * A step whose page is gone is marked broken and ends the walk before its regression control is
	 * checked; once the page is back the path passes again.
	 */
	public void testControlsOnMissingPage() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		server = SiteLoadingTest.serve(dir);
		WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
		WebProject project = site.getProject();
		BrowserItem path = new BrowserItem(project);
		new PathItem(path, site.getRoot().lookup("a.html"));
		project.getPaths().add(path);

		TestPathTool tool = new TestPathTool();
		tool.createControls();
		assertTrue(BatchExecutor.apply(tool, project.getPaths()));
		new File(dir, "a.html").delete();
		assertFalse(BatchExecutor.apply(tool, project.getPaths()));
		assertTrue(path.getPathItems()[0].isBroken());
		SiteLoadingTest.write(dir, "a.html", "a");
		assertTrue(BatchExecutor.apply(tool, project.getPaths()));
	}

	/**
	 * A frame's regression control follows its frame from walk to walk; when the page no longer
	 * has the frame, the path keeps the control hidden.
	 */
	public void testControlOfDroppedFrameIsKeptHidden() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<frameset><frame src=\"f.html\"></frameset>");
		SiteLoadingTest.write(dir, "f.html", "f");
		SiteLoadingTest.write(dir, "g.html", "g");
		server = SiteLoadingTest.serve(dir);
		WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
		WebProject project = site.getProject();
		BrowserItem path = new BrowserItem(project);
		new PathItem(path, site.getRoot().lookup("index.html"));
		project.getPaths().add(path);

		TestPathTool tool = new TestPathTool();
		tool.createControls();
		assertTrue(BatchExecutor.apply(tool, project.getPaths()));
		assertEquals(2, path.getPathItems().length);
		assertTrue(BatchExecutor.apply(tool, project.getPaths()));
		assertFalse(path.hasHiddenControls());
		SiteLoadingTest.write(dir, "index.html", "<frameset><frame src=\"g.html\"></frameset>");
		BatchExecutor.apply(tool, project.getPaths());
		assertTrue(path.hasHiddenControls());
	}
}
