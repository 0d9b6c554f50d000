package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.scripting.UserMethod;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.TestApp;
import webtool.imagetest.ImageCriteria;
import webtool.path.AuxBrowserTools;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.path.gui.BrowserItemToolPanel;
import webtool.scripting.ScriptingAPI;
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

	/** Serves the folder on 127.0.0.1, loads its site from the start page and makes a path of one page. */
	private BrowserItem path(File dir, String start, String page) throws Exception
	{
		server = SiteLoadingTest.serve(dir);
		WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + start, null, -1);
		BrowserItem path = new BrowserItem(site.getProject());
		new PathItem(path, site.getRoot().lookup(page));
		site.getProject().getPaths().add(path);
		return path;
	}

	/** The path's image check runs after the walk: the path fails once the checked image changed. */
	public void testPathFailsWhenImageChanges() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "<img src=\"p.gif\">");
		File gif = new File(dir, "p.gif");
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "gif", gif);
		BrowserItem path = path(dir, "index.html", "a.html");
		path.getImageVerifier(true).addImageControl(new ImageCriteria(-1, null, null, "p.gif", Files.readAllBytes(gif.toPath())));

		TestPathTool tool = new TestPathTool();
		boolean first = BatchExecutor.apply(tool, path.getProject().getPaths());
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "gif", gif);
		boolean second = BatchExecutor.apply(tool, path.getProject().getPaths());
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
		BrowserItem path = path(dir, "index.html", "a.html");

		TestPathTool tool = new TestPathTool();
		tool.createControls();
		assertTrue(BatchExecutor.apply(tool, path.getProject().getPaths()));
		new File(dir, "a.html").delete();
		assertFalse(BatchExecutor.apply(tool, path.getProject().getPaths()));
		assertTrue(path.getPathItems()[0].isBroken());
		SiteLoadingTest.write(dir, "a.html", "a");
		assertTrue(BatchExecutor.apply(tool, path.getProject().getPaths()));
	}

	/** The script word without an argument tests the open project's paths, as in the window. */
	public void testWordTestsOpenProjectsPaths() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		BrowserItem path = path(dir, "index.html", "a.html");
		new File(dir, "a.html").delete();
		app.execute("testfunctionality");
		assertTrue(path.getPathItems()[0].isBroken());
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
		BrowserItem path = path(dir, "index.html", "index.html");

		TestPathTool tool = new TestPathTool();
		tool.createControls();
		assertTrue(BatchExecutor.apply(tool, path.getProject().getPaths()));
		assertEquals(2, path.getPathItems().length);
		assertTrue(BatchExecutor.apply(tool, path.getProject().getPaths()));
		assertFalse(path.hasHiddenControls());
		SiteLoadingTest.write(dir, "index.html", "<frameset><frame src=\"g.html\"></frameset>");
		BatchExecutor.apply(tool, path.getProject().getPaths());
		assertTrue(path.hasHiddenControls());
	}

	/**
	 * The methods chosen in a path's Actions tab run before and after its page.
	 */
	public void testBeforeAndAfterMethodsRun() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "a.html", "a");
		File script = new File(dir, "hooks.js");
		SiteLoadingTest.write(dir, "hooks.js", "function mark(input, context) { new java.io.File('"
			+ dir.getPath().replace('\\', '/') + "/' + input.getClass().getSimpleName() + context.hashCode()).mkdir(); return true; }");
		BrowserItem path = path(dir, "a.html", "a.html");

		BrowserItemToolPanel tab = new BrowserItemToolPanel(path);
		JPanel methods = (JPanel)tab.getComponent(1);
		((JCheckBox)methods.getComponent(0)).setSelected(true);
		((JCheckBox)methods.getComponent(3)).setSelected(true);
		tab.apply(false);
		AuxBrowserTools tools = (AuxBrowserTools)path.getData(BrowserItem.PATHTOOLS);
		tools.getRunBeforeMethod().setUserMethod((UserMethod)ScriptingAPI.createHook(script.getPath(), "mark"));
		tools.getRunAfterMethod().setUserMethod((UserMethod)ScriptingAPI.createHook(script.getPath(), "mark"));
		int before = dir.list().length;
		assertTrue(BatchExecutor.apply(new TestPathTool(), path.getProject().getPaths()));
		assertEquals(before + 2, dir.list().length);
	}
}
