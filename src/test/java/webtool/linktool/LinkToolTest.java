package webtool.linktool;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.MissingPage;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebItemLoader;
import webtool.site.WebOther;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Checks the links of a page served on this machine: a missing page or applet class of the site
 * is reported, a missing page of another host only with external checking on.
 */
public class LinkToolTest extends TestCase
{
	private TestApp app;
	private HttpServer server;
	private int goneHits;

	public LinkToolTest(String name)
	{
		super(name);
	}

	public void setUp() throws Exception
	{
		app = TestApp.setUp(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				String path = exchange.getRequestURI().getPath();
				String body = null;
				if (path.equals("/index.html"))
					body = "<html><body><a href=\"ok.html\">ok</a> <a href=\"gone.html\">gone</a>"
						+ " <applet code=\"demo.Clock.class\" codebase=\"lib\"></applet>"
						+ " <a href=\"http://localhost:" + server.getAddress().getPort() + "/far.html\">far</a></body></html>";
				else if (path.equals("/ok.html"))
					body = "<html><body><a href=\"gone.html\">gone</a></body></html>";
				else if (path.equals("/gone.html"))
					goneHits++;
				else if (path.equals("/robots.txt"))
					body = "User-agent: *\nDisallow: /private/\n";
				byte[] bytes = (body == null ? "not here" : body).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public void tearDown()
	{
		server.stop(0);
		BatchExecutor.maximumBatch = Integer.MAX_VALUE;
		app.exit();
	}

	/** Runs the tool over the page as a batch of one; answers the missing URLs it reported. */
	private static Vector run(LinkTool tool, WebItem page) throws Exception
	{
		TopBatchContext top = TopBatchContext.create(tool, page);
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(page), false, 0, top, null, top);
		tool.endBatch(bc, top, tool.isSuccess(tool.apply(page, bc, top)));
		Vector missing = new Vector();
		Vector errors = bc.getErrorMessages();
		for (int i = 0; i < errors.size(); i++)
			missing.add(((MissingPage)errors.elementAt(i)).getMissingURL());
		return missing;
	}

	public void testMissingPagesAreReported() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		WebProject project = new WebProject();
		WebSite site = new WebSite(project);
		site.createRoot();
		project.add(site);
		site.getSource().setURL(new URL(base));
		project.getScanningOptions().addRestriction(base + "*", true);
		app.openProject(project);
		WebItem page = new WebOther(site.getRoot(), "index.html");
		WebItemLoader.refresh(page);

		LinkTool tool = (LinkTool)app.lookupTool(LinkTool.class);
		Vector missing = run(tool, page);
		assertEquals(2, missing.size());
		assertEquals(base + "gone.html", missing.elementAt(0));
		assertEquals(base + "lib/demo/Clock.class", missing.elementAt(1));

		tool.setVerifyMissingPage(false);
		tool.setExternalChecking(true);
		missing = run(tool, page);
		assertEquals(3, missing.size());
		assertTrue(((String)missing.elementAt(2)).endsWith("/far.html"));
	}

	/** Runs the word on a URL; answers the report savereport writes. */
	private String checkUrl(String url) throws Exception
	{
		app.setGenerateReport(true);
		assertTrue(app.execute("Checklinks " + url));
		File report = File.createTempFile("links", ".txt");
		assertTrue(app.execute("savereport -checklinks -text " + report.getPath()));
		String text = new String(Files.readAllBytes(report.toPath()));
		report.delete();
		return text;
	}

	/** Its word, given a page's URL, loads the page and reports its broken links in the report savereport writes, while a project of another server is open. */
	public void testUrl() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		WebProject other = new WebProject();
		other.getScanningOptions().addRestriction("http://localhost:" + server.getAddress().getPort() + "/*", true);
		app.openProject(other);
		String text = checkUrl(base + "index.html");
		assertTrue(text, text.indexOf("404 Not Found: " + base + "gone.html") > 0);
	}

	/** Given a page that is not there, the word reports that page as a broken link. */
	public void testMissingUrl() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String text = checkUrl(base + "nosuch.html");
		assertTrue(text, text.indexOf("404 Not Found: " + base + "nosuch.html") > 0);
	}

	/** A page given that robots.txt keeps from loading is checked as a link: missing, it is reported. */
	public void testRestrictedUrl() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String text = checkUrl(base + "private/nosuch.html");
		assertTrue(text, text.indexOf("404 Not Found: " + base + "private/nosuch.html") > 0);
	}

	/** Its word, given a folder's file: URL, checks the links of each HTML file in it against the file; a missing local target reads as not found, one there does not, also under a name with a space or with a query, in a folder whose name holds a space. */
	public void testLocalFolder() throws Exception
	{
		File dir = Files.createTempDirectory("my links").toFile();
		String far = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.html";
		Files.write(new File(dir, "a.html").toPath(), ("<html><body><a href=\"b.html?v=1\">b</a> <a href=\"c d.html\">c</a>"
			+ " <a href=\"missing.html\">m</a> <img src=\"img/x.png\"> <a href=\"" + far + "\">far</a></body></html>").getBytes());
		Files.write(new File(dir, "b.html").toPath(), "<html><body>b</body></html>".getBytes());
		Files.write(new File(dir, "c d.html").toPath(), "<html><body>c</body></html>".getBytes());
		Files.write(new File(dir, "notes.txt").toPath(), "see missing.html".getBytes());
		((LinkTool)app.lookupTool(LinkTool.class)).setExternalChecking(true);
		String base = dir.toURI().toString();
		String text = checkUrl(base);
		assertTrue(text, text.indexOf("a.html - 404 Not Found: " + base + "missing.html") >= 0);
		assertTrue(text, text.indexOf("404 Not Found: " + base + "img/x.png") > 0);
		assertTrue(text, text.indexOf("404 Not Found: " + far) > 0);
		assertEquals(text, 3, text.split("\n").length);
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	/** With MaximumBatch 1 the open project's pages are checked one batch each, all in one report. */
	public void testMaximumBatch() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		app.setGenerateReport(true);
		SiteLoadingTest.load(app, base + "index.html", null, -1);
		goneHits = 0;
		assertTrue(app.execute("setoption MaximumBatch 1"));
		assertTrue(app.execute("checklinks"));
		File report = File.createTempFile("links", ".txt");
		assertTrue(app.execute("savereport -checklinks -text " + report.getPath()));
		String text = new String(Files.readAllBytes(report.toPath()));
		report.delete();
		assertTrue(text, text.indexOf("./index.html - 404") >= 0 && text.indexOf("./ok.html - 404") >= 0);
		assertEquals(2, goneHits);
	}
}
