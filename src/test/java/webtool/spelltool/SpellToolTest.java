package webtool.spelltool;

import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.site.WebItemLoader;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Checks the spelling of a page served on this machine against the shipped word list and the
 * page's own words.
 */
public class SpellToolTest extends TestCase
{
	private TestApp app;
	private HttpServer server;

	public SpellToolTest(String name)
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
				byte[] bytes = "<html><body>\n<p>The quick brwn fox jumps over 2 lazy dogs.</p>\n<p>Zorblat</p></body></html>".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				// Closing the body stream ends the exchange.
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

	/** Runs the tool over the page as a batch of one; answers the errors it reported. */
	private static Vector run(SpellTool tool, WebItem page) throws Exception
	{
		// One top context, made for this tool and page, is passed to beginBatch in both of its
		// context slots.
		TopBatchContext top = TopBatchContext.create(tool, page);
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(page), false, 0, top, null, top);
		// The tool turns apply's result into a success flag, which endBatch receives; the errors
		// gathered in bc are read afterwards.
		tool.endBatch(bc, top, tool.isSuccess(tool.apply(page, bc, top)));
		return bc.getErrorMessages();
	}

	public void testUnknownWordsAreReported() throws Exception
	{
		// The trailing slash makes index.html, created under the site root, resolve to a path the
		// handler serves.
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		WebProject project = new WebProject();
		WebSite site = new WebSite(project);
		site.createRoot();
		project.add(site);
		site.getSource().setURL(new URL(base));
		// The restriction admits every URL under base, so the refresh below may fetch the page.
		project.getScanningOptions().addRestriction(base + "*", true);
		app.openProject(project);
		WebItem page = new WebOther(site.getRoot(), "index.html");
		// Fetches the page from the server before the tool runs on it.
		WebItemLoader.refresh(page);

		SpellTool tool = (SpellTool)app.lookupTool(SpellTool.class);
		Vector errors = run(tool, page);
		assertEquals(2, errors.size());
		ErrorContext error = (ErrorContext)errors.elementAt(0);
		assertEquals(WebtoolConstants.get("misspelled.word") + ": brwn", error.getMessage());
		assertEquals(2, error.getLine());

		PageDictionary words = new PageDictionary();
		words.add("Zorblat");
		// With its own dictionary stored under the dictionary key, the page accepts Zorblat on the
		// next run, leaving only brwn.
		page.putData("dictionary", words);
		errors = run(tool, page);
		assertEquals(1, errors.size());
	}
}
