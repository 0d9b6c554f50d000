package com.ellelia.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * A tool's script word without an argument runs on the open project, into its subfolders, and a
 * word whose tool does not apply stops the script.
 */
public class ToolActionTest extends TestCase
{
	private TestApp app;
	private HttpServer server;

	public ToolActionTest(String name)
	{
		super(name);
	}

	public void setUp() throws Exception
	{
		app = TestApp.setUp(this, new String[] {"-genreport"});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				String path = exchange.getRequestURI().getPath();
				String body = path.equals("/sub/bad.xml") ? "<a><b></a>" : null;
				byte[] bytes = (body == null ? "not here" : body).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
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
		app.exit();
	}

	public void testToolWordRunsOnOpenProject() throws Exception
	{
		WebProject project = new WebProject();
		WebSite site = new WebSite(project);
		site.createRoot();
		project.add(site);
		site.getSource().setURL(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		project.getScanningOptions().addRestriction(site.getSource().getURL() + "*", true);
		app.openProject(project);
		site.findDirectory("/sub/", true).createItem("bad.xml");

		assertTrue(app.execute("checkxml"));
		File report = File.createTempFile("xml", ".txt");
		assertTrue(app.execute("savereport -checkxml -text " + report.getPath()));
		assertTrue(FileUtil.getContents(report).indexOf("./sub/bad.xml:1 - The element type \"b\" must be terminated") >= 0);
		FileUtil.delete(report);

		assertFalse(app.execute("htmlbeautifier /no/such.html"));
	}

	/**
	 * A folder given to a tool word is checked file by file, into its subfolders; Check XML passes
	 * over the folders themselves and the files that are not XML.
	 */
	public void testToolWordRunsOnFolder() throws Exception
	{
		File dir = java.nio.file.Files.createTempDirectory("words").toFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		java.io.FileWriter w = new java.io.FileWriter(new File(sub, "bad.xml"));
		w.write("<a><b></a>");
		w.close();
		w = new java.io.FileWriter(new File(dir, "notes.txt"));
		w.write("not XML");
		w.close();
		File report = new File(dir, "report.txt");
		assertTrue(app.execute("checkxml " + dir.getPath()));
		assertTrue(app.execute("savereport -checkxml -text " + report.getPath()));
		String text = FileUtil.getContents(report);
		FileUtil.delete(dir);
		assertTrue(text, text.indexOf(new File(sub, "bad.xml").getPath() + ":1 - The element type \"b\" must be terminated") >= 0);
		assertEquals(text, 1, text.trim().split("\n").length);
	}

	/** A tool word with no argument and nothing selected says that the tool does not apply to the selected item. */
	public void testToolWordWithoutInput() throws Exception
	{
		app.execute("htmlbeautifier");
		assertEquals("[HTML Beautifier does not apply to the selected item.]", app.getMessages().toString());
	}
}
