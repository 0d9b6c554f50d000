/*
 * Runs a local HTTP server that answers like a proxy. It records each request body and returns 407
 * with a Proxy-Authenticate challenge unless the Proxy-Authorization header holds Basic u:p. Each
 * test sets a proxy login through AppProxySpecificsProvider, then opens a connection through
 * SiteUtil with a DefaultHttpLoader. It checks the response code and the requests the server
 * received.
 */
package webtool.site;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.proxy.ProxySpecificsProvider;
import com.ellelia.test.TestCase;
import com.ellelia.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;

/**
 * A proxy challenge answered with the proxy login of the preferences.
 */
public class RealmPasswordAuthenticatorTest extends TestCase
{
	private TestApp app;
	private HttpServer server;
	private URL url;
	/**
	 * This is sent with every 407. A test may change it before connecting; JUnit 3 builds a new
	 * instance for each test, so it starts as Basic every time.
	 */
	private String challenge = "Basic realm=\"proxy\"";
	/** The body of each request the server got. */
	private final Vector<String> requests = new Vector<String>();

	public RealmPasswordAuthenticatorTest( String name )
	{
		super( name );
	}

	public void setUp() throws Exception
	{
		super.setUp();
		app = TestApp.setUp( this );
		// Answers as a proxy that takes only the login u:p.
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", new HttpHandler() {
			public void handle( HttpExchange exchange ) throws IOException {
				requests.add( new String( exchange.getRequestBody().readAllBytes(), "UTF-8" ) );
				// Only the exact header, Basic followed by the Base64 of u:p, passes.
				boolean ok = ( "Basic " + Base64.encode( "u:p" ) ).equals( exchange.getRequestHeaders().getFirst( "Proxy-Authorization" ) );
				if ( !ok )
					exchange.getResponseHeaders().add( "Proxy-Authenticate", challenge );
				// A length of -1 sends no response body.
				exchange.sendResponseHeaders( ok ? 200 : 407, -1 );
				exchange.close();
			}
		} );
		server.start();
		url = new URL( "http://127.0.0.1:" + server.getAddress().getPort() + "/" );
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
		server.stop( 0 );
		app.exit();
		app = null;
	}

	private void setProxyLogin( String user, String password )
	{
		final ProxySpecifics ps = new ProxySpecifics();
		ps.setUseProxyAuthentication( true );
		ps.setProxyUserId( user );
		ps.setProxyPassword( password );
		// The provider returns ps, with proxy authentication on and the given user and password.
		AppProxySpecificsProvider.setProvider( new ProxySpecificsProvider() {
			public ProxySpecifics getProxySpecifics() {
				return ps;
			}
		} );
	}

	public void testRejectedProxyLoginIsSentOnce() throws Exception
	{
		setProxyLogin( "u", "wrong" );
		DefaultHttpLoader loader = new DefaultHttpLoader( new WebProject() );
		URLConnectionHandle handle = SiteUtil.openConnection( loader, loader, url );
		assertEquals( 407, handle.getResponseCode() );
		// The first request has no login and the second has the wrong one; the second 407 is
		// returned, not retried.
		assertEquals( 2, requests.size() );
	}

	public void testPostIsSentAgainWithProxyLogin() throws Exception
	{
		setProxyLogin( "u", "p" );
		DefaultHttpLoader loader = new DefaultHttpLoader( new WebProject() );
		URLConnectionHandle handle = SiteUtil.openPostConnection( loader, loader, url, "a=1".getBytes() );
		assertEquals( 200, handle.getResponseCode() );
		// The retried request carries the post body again.
		assertEquals( "a=1", requests.lastElement() );
	}

	public void testNtlmProxyChallengeGivesItsAnswer() throws Exception
	{
		// No proxy login is set here, and the NTLM challenge ends with the 407 being returned.
		challenge = "NTLM";
		DefaultHttpLoader loader = new DefaultHttpLoader( new WebProject() );
		assertEquals( 407, SiteUtil.openConnection( loader, loader, url ).getResponseCode() );
	}

	public static Test suite()
	{
		return new TestSuite( RealmPasswordAuthenticatorTest.class );
	}
}
