package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.NamedReference;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebSite;

/**
 * Localizes the absolute links of a page of a site loaded from 127.0.0.1 (a server with a port) to site-relative links.
 */
public class LocalizerTest extends TestCase
{
	private TestApp app;
	private HttpServer server;

	public LocalizerTest(String name)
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

	public void testAbsoluteLinksBecomeRelative() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		server = SiteLoadingTest.serve(dir);
		// host includes the chosen port, so links written with it point back at this server.
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"sub/a.html\">a</a>");
		// sub/a.html holds two absolute links to this host, one for a page and one for an image,
		// and one link to another host.
		SiteLoadingTest.write(dir, "sub/a.html", "<a href=\"" + host + "/sub/b.html\">b</a> <img src=\"" + host + "/c.gif\">"
			+ " <a href=\"http://other.example/x.html\">x</a>");
		SiteLoadingTest.write(dir, "sub/b.html", "b");
		SiteLoadingTest.write(dir, "c.gif", "GIF89a");
		WebSite site = SiteLoadingTest.load(app, host + "/index.html", null, -1);
		// The page is looked up through the sub directory of the loaded site.
		StaticItem page = ((WebDirectory)site.getRoot().lookup("sub")).lookup("a.html");

		Localizer localizer = new Localizer();
		OutputRecorder recorder = new OutputRecorder();
		recorder.attach((OutputProvider)localizer.getOutputProviders().next());
		assertTrue(ToolUtil.apply(localizer, page));
		assertEquals("<a href=\"/sub/b.html\">b</a> <img src=\"/c.gif\"> <a href=\"http://other.example/x.html\">x</a>",
			((TextUsable)recorder.getToolUsable()).getText());
	}

	public void testLinkAboveTheSiteBaseIsGeneralized() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		server = SiteLoadingTest.serve(dir);
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		// The page sits in a/b/d and links two levels up, to a/x.html.
		SiteLoadingTest.write(dir, "a/b/index.html", "<a href=\"d/p.html\">p</a>");
		SiteLoadingTest.write(dir, "a/b/d/p.html", "<a href=\"../../x.html\">x</a>");
		SiteLoadingTest.write(dir, "a/x.html", "x");
		WebProject project = new WebProject();
		WebSite site = new WebSite(project);
		project.add(site);
		project.getScanningOptions().insertRestriction(host + "/a/b/index.html", true, false, false);
		// The start URL and the source URL both lie in /a/b/, which makes that directory the site
		// base.
		site.setStartingURLRef(new NamedReference(host + "/a/b/index.html"));
		Location source = new Location();
		source.setURL(host + "/a/b/");
		site.setSource(source);
		// The site is opened inside the hand-built project rather than through
		// SiteLoadingTest.load.
		app.openSiteInProject(project, site, -1);
		StaticItem page = ((WebDirectory)site.getRoot().lookup("d")).lookup("p.html");

		Localizer localizer = new Localizer();
		OutputRecorder recorder = new OutputRecorder();
		recorder.attach((OutputProvider)localizer.getOutputProviders().next());
		assertTrue(ToolUtil.apply(localizer, page));
		// From a/b/d/p.html, ../../x.html resolves to /a/x.html, outside /a/b/, so it is written
		// as the full URL with host and port rather than as a root-relative path.
		assertEquals("<a href=\"" + host + "/a/x.html\">x</a>", ((TextUsable)recorder.getToolUsable()).getText());
	}
}
