package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * The error augmentor rewrites the errors a tool finds on a page that came with observer data, pointing them at the code behind the page.
 */
public class ErrorBufferTest extends TestCase
{
	private TestApp app;
	private HttpServer server;

	public ErrorBufferTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown() throws Exception
	{
		// The augmentor and storeExtraData are static, so they are reset here to keep them from
		// reaching later tests.
		ErrorBuffer.clearErrorAugmentor();
		WebItem.storeExtraData = false;
		if (server != null)
			server.stop(0);
		App.getApp().exit();
	}

	/** The augmentor: each error gets the source that the observer data names. */
	public static String augment(String html, String errors, byte[] data)
	{
		return StringUtil.replace(errors, "</Error>", "<Source type=\"File\"><Name>" + new String(data)
			+ "</Name><Line>7</Line></Source></Error>");
	}

	public void testAugmentorPointsErrorsAtSource() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				byte[] b = "<html>\njava.lang.Exception: oops\n</html>".getBytes();
				ex.getResponseHeaders().set("Content-Type", "text/html");
				// This header value is the observer data that the augmentor gets as bytes.
				ex.getResponseHeaders().set("observer-data", "Rm9vLmphdmE=");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/p.html", null, -1);
		StaticItem page = site.getRoot().lookup("p.html");

		// Both static settings are turned on after the site is loaded, for the tool run below.
		WebItem.storeExtraData = true;
		// getMethod looks up augment by its exact parameter types (String, String, byte[]); a
		// mismatch throws NoSuchMethodException.
		ErrorBuffer.setErrorAugmentor(ErrorBufferTest.class.getMethod("augment", new Class[] { String.class, String.class, byte[].class }));
		SearchTool search = new SearchTool();
		search.setSearchTerms(Arrays.asList(new String[] { "Exception" }));
		TopBatchContext top = TopBatchContext.create(search, page);
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)search.beginBatch(new SingleBatch(page), false, 0, top, null, top);
		// The result of apply goes through isSuccess into endBatch, and the errors stay in bc.
		search.endBatch(bc, top, search.isSuccess(search.apply(page, bc, top)));
		Vector errors = bc.getErrorMessages();
		assertEquals(1, errors.size());
		ErrorContext error = (ErrorContext)errors.elementAt(0);
		assertEquals("Foo.java", error.getReferringPage().getName());
		assertEquals(7, error.getLine());
	}
}
