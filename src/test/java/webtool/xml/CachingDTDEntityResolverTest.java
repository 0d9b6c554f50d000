/*
 * Starts an HTTP server on a free loopback port that serves a small DTD at /dtd/a.dtd and a 404
 * everywhere else, counting each request in hits. The test resolves the DTD URL twice through
 * EntityResolverUtil and expects the same text both times with only one request made. It then
 * expects a null answer for a DTD the server does not have.
 */
package webtool.xml;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.xml.sax.InputSource;

import webtool.app.TestApp;

/**
 * Fetches a DTD from a server on this machine once, and then from the cache.
 */
public class CachingDTDEntityResolverTest extends TestCase
{
	private HttpServer server;
	private int hits;

	public CachingDTDEntityResolverTest(String name)
	{
		super(name);
	}

	public void setUp() throws Exception
	{
		TestApp.setUp(this);
		// Port 0 lets the system pick a free port, which the test reads back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dtd/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				hits++;
				byte[] body = "<!ELEMENT a EMPTY>".getBytes("UTF-8");
				boolean found = exchange.getRequestURI().getPath().equals("/dtd/a.dtd");
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				if (found) {
					out.write(body);
				}
				out.close();
			}
		});
		server.start();
	}

	public void tearDown()
	{
		server.stop(0);
		App.getApp().exit();
	}

	private static String read(InputSource source) throws Exception
	{
		InputStream in = source.getByteStream();
		StringBuffer sb = new StringBuffer();
		for (int b = in.read(); b >= 0; b = in.read()) {
			// Each byte is taken as one char, which is enough for the ASCII text of the DTD.
			sb.append((char)b);
		}
		in.close();
		return sb.toString();
	}

	public void testFetchedOnceThenCached() throws Exception
	{
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dtd/";
		String url = base + "a.dtd";
		assertEquals("<!ELEMENT a EMPTY>", read(EntityResolverUtil.resolveEntity(null, url)));
		InputSource again = EntityResolverUtil.resolveEntity(null, url);
		assertEquals(url, again.getSystemId());
		assertEquals("<!ELEMENT a EMPTY>", read(again));
		// hits stays at 1, so the second answer came without a request to the server.
		assertEquals(1, hits);
		assertNull(EntityResolverUtil.resolveEntity(null, base + "none.dtd"));
	}
}
