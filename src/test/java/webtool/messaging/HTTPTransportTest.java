package webtool.messaging;

import com.ellelia.app.App;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.proxy.ProxySpecificsProvider;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import webtool.app.TestApp;
import webtool.data.NameValuePair;
import webtool.data.NameValueProperties;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Sends a messaging tool's request, and requests with the user's and the server's cookies over one
 * kept-alive connection, to a small server on this machine; reads fixed-length, chunked, bodiless
 * and cut-short replies, answers a Digest challenge, goes through a proxy where one is set and
 * past it for the hosts it overrides, speaks HTTPS, and copies the traffic to logs.
 */
public class HTTPTransportTest extends TestCase
{
	/**
	 * This is the socket opened by serve or by testHTTPSRequest; tearDown closes it, so every test
	 * has to open one.
	 */
	private ServerSocket server;
	/**
	 * Holds the requests as the server thread read them, in arrival order, or the text of the
	 * exception that stopped the thread. Vector is synchronized, so the server thread can add
	 * while the test thread reads.
	 */
	private final Vector<String> requests = new Vector<String>();

	public HTTPTransportTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown() throws Exception
	{
		server.close();
		App.getApp().exit();
	}

	/**
	 * Starts a server that answers the requests it gets with the replies in turn, on as many
	 * connections as the client opens, closing the connection after an HTTP/1.0 reply and the
	 * last one, and keeps each request's head and body.
	 */
	private void serve(final String[] replies) throws Exception
	{
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run()
			{
				try {
					// i counts replies across all connections, so the outer loop keeps accepting
					// new connections until every reply has been sent.
					for (int i = 0; i < replies.length;) {
						Socket sock = server.accept();
						InputStream in = sock.getInputStream();
						OutputStream out = sock.getOutputStream();
						// The first byte is read before a head buffer exists. When a client closes
						// a kept connection, read returns -1, and this connection ends without
						// recording an empty request.
						for (int b = in.read(); b >= 0 && i < replies.length; b = in.read(), i++) {
							ByteArrayOutputStream head = new ByteArrayOutputStream();
							head.write(b);
							// Reading one byte at a time up to the blank line keeps any byte of
							// the body, or of a later request, from being taken as part of the
							// head.
							while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
								head.write(in.read());
							}
							String text = head.toString("ISO-8859-1");
							int at = text.indexOf("Content-Length: ");
							// 16 is the length of "Content-Length: ". For "Content-Length: 6\r\n"
							// the digits up to the next carriage return give 6, and a head without
							// that header counts as having no body.
							int length = at < 0 ? 0 : Integer.parseInt(text.substring(at + 16, text.indexOf('\r', at)));
							for (int n = 0; n < length; n++) {
								head.write(in.read());
							}
							requests.addElement(head.toString("ISO-8859-1"));
							out.write(replies[i].getBytes("ISO-8859-1"));
							out.flush();
							// The connection closes after the last reply, after an HTTP/1.0 reply,
							// or when the client sent Connection: close. The break skips the for
							// loop's own i++, so the increment is done here to move on to the next
							// reply.
							if (i == replies.length - 1 || replies[i].startsWith("HTTP/1.0") || text.indexOf("\r\nConnection: close\r\n") > 0) {
								i++;
								break;
							}
						}
						sock.close();
					}
				} catch (Exception e) {
					// An error is stored as a request, so an assertion that reads it shows why the
					// server stopped.
					requests.addElement(e.toString());
				}
			}
		}.start();
	}

	/**
	 * A handler as a messaging tool gives one: the target, method and body, and what it was handed back.
	 */
	static class Handler extends HTTPTransportHandlerImpl
	{
		String url;
		String method = "POST";
		String body = "";
		/**
		 * Stays null until the transport sets it. Tests call removeStatusCode between invokes, so
		 * each assertion sees only the code from the latest invoke.
		 */
		Object statusCode;
		String statusMessage;
		String response;
		/**
		 * Keyed first by header name and then by cookie name; the keep-alive test puts sid=7 under
		 * Cookie.
		 */
		Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

		public Map<String, Map<String, String>> getUserDefinedCookies() { return cookies; }
		public boolean useTransportCookies() { return true; }
		/**
		 * With 0, getUsername returns null and no credentials are offered; any other value offers
		 * user u with password p.
		 */
		int authType = 0;
		public int getAuthType(java.net.URL url) { return authType; }
		public String getUsername(java.net.URL url, boolean ntlm) { return authType == 0 ? null : "u"; }
		public String getPassword(java.net.URL url, boolean ntlm) { return "p"; }
		public String getTargetURL() { return url; }
		public int getTimeout() { return 3000; }
		public String getHTTPMethod() { return method; }
		public long getContentLength() { return body.length(); }
		public String getContentType() { return "text/xml; charset=UTF-8"; }
		/**
		 * Counts handleInput calls, and the body is written on each one. The Digest test expects
		 * two: one for the challenged request and one for the retry.
		 */
		int sends;
		public void handleInput(OutputStream out) throws java.io.IOException { sends++; out.write(body.getBytes("UTF-8")); }
		public Object getStatusCode() { return statusCode; }
		public void setStatusCode(Object code) { statusCode = code; }
		public void removeStatusCode() { statusCode = null; }
		public void setStatusMessage(String message) { statusMessage = message; }
		/**
		 * Keeps the last flag passed to processHTTPResponse, for the cut-short-header test.
		 */
		boolean more;
		public void processHTTPResponse(byte[] content, int code, String type, String location, boolean ignore401, boolean more)
		{
			response = new String(content);
			this.more = more;
		}
	}

	public void testRequestsOverKeptAliveConnection() throws Exception
	{
		// The replies are, in order: a fixed-length body that sets a cookie; a chunked body of 3
		// and 2 bytes that joins to abcde, with no reason phrase; a head-only reply to HEAD that
		// claims 40 bytes; and a reply that claims 40 bytes but sends 5 before the server closes.
		serve(new String[] {
			"HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nSet-Cookie: a=1; Path=/\r\nContent-Length: 5\r\n\r\n<ok/>",
			"HTTP/1.1 500\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n2\r\nde\r\n0\r\n\r\n",
			"HTTP/1.1 200 OK\r\nContent-Length: 40\r\n\r\n",
			"HTTP/1.1 200 OK\r\nContent-Length: 40\r\n\r\nshort",
		});
		NameValueProperties headers = new NameValueProperties();
		headers.addProperty(new NameValuePair("X-Test", "one"));
		Handler handler = new Handler();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		handler.body = "<req/>";
		handler.cookies.put("Cookie", new HashMap<String, String>());
		handler.cookies.get("Cookie").put("sid", "7");
		HTTPTransport transport = new HTTPTransport(true, true, false, headers, null, null, handler);
		// The local cookie pot gives the transport a place to keep the a=1 cookie set by the first
		// reply, for use on later requests.
		transport.setLocalCookies(new CookiePot());
		transport.invoke(false);
		assertEquals("<ok/>", handler.response);
		assertEquals(new Integer(200), handler.statusCode);
		assertEquals("OK", handler.statusMessage);
		String request = requests.elementAt(0);
		assertTrue(request, request.startsWith("POST /svc HTTP/1.1\r\n"));
		assertTrue(request, request.indexOf("\r\nX-Test: one\r\n") > 0);
		assertTrue(request, request.indexOf("\r\nContent-Length: 6\r\n") > 0);
		assertTrue(request, request.endsWith("\r\n\r\n<req/>"));
		// The user cookie sid=7 goes out on the first request, before the server has set any
		// cookie.
		assertTrue(request, request.indexOf("\r\nCookie: sid=7\r\n") > 0);

		handler.removeStatusCode();
		transport.invoke(false);
		assertEquals("abcde", handler.response);
		assertEquals(new Integer(500), handler.statusCode);
		// "HTTP/1.1 500" has no reason phrase, so the status message is empty rather than null.
		assertEquals("", handler.statusMessage);
		request = requests.elementAt(1);
		// The cookie set by the first reply joins the user cookie. Their order follows map
		// iteration, so either order is accepted.
		assertTrue(request, request.indexOf("\r\nCookie: a=1; sid=7\r\n") > 0 || request.indexOf("\r\nCookie: sid=7; a=1\r\n") > 0);

		handler.removeStatusCode();
		handler.method = "HEAD";
		transport.invoke(false);
		// A reply to HEAD has no body whatever its Content-Length says, so reading must stop at
		// the head instead of waiting for 40 bytes.
		assertEquals("", handler.response);
		assertTrue(requests.elementAt(2), requests.elementAt(2).startsWith("HEAD /svc HTTP/1.1\r\n"));

		handler.removeStatusCode();
		handler.method = "GET";
		transport.invoke(false);
		// Only five of the 40 announced bytes arrive before the close, and the transport hands
		// over the bytes it got.
		assertEquals("short", handler.response);
		assertEquals(4, requests.size());
	}

	public void testHeaderByteFFIsNotTheEnd() throws Exception
	{
		serve(new String[] {"HTTP/1.1 200 OK\r\nX-Name: \u00ff\r\nContent-Length: 2\r\n\r\nok"});
		Handler handler = new Handler();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		new HTTPTransport(true, false, false, null, null, null, handler).invoke(false);
		assertEquals("ok", handler.response);
	}

	public void testHeadersCutShortOnceLeaveLaterResponsesWhole() throws Exception
	{
		// The first reply stops mid-header with no blank line and, being HTTP/1.0, is followed by
		// a close. The second is a whole reply on a new connection.
		serve(new String[] {"HTTP/1.0 200 OK\r\nX-A: b", "HTTP/1.0 200 OK\r\nContent-Length: 1\r\n\r\nc"});
		Handler handler = new Handler();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		HTTPTransport transport = new HTTPTransport(false, false, false, null, null, null, handler);
		transport.invoke(false);
		// The cut-short head leaves more false, while the whole reply that follows sets it true,
		// so a broken head on one invoke does not spoil the next.
		assertFalse(handler.more);
		handler.removeStatusCode();
		transport.invoke(false);
		assertEquals("c", handler.response);
		assertTrue(handler.more);
	}

	private static String md5(String text) throws Exception
	{
		byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// OR-ing with 0x100 keeps leading zeros: byte 0x0a becomes 0x10a, which prints as
			// "10a", and substring(1) leaves "0a". Every byte therefore gives two hex digits.
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	public void testDigestChallengeIsAnswered() throws Exception
	{
		serve(new String[] {
			"HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"r\", nonce=\"n1\"\r\nContent-Length: 0\r\n\r\n",
			"HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nin",
		});
		Handler handler = new Handler();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		handler.body = "<req/>";
		// A nonzero authType makes the handler supply user u and password p.
		handler.authType = 3;
		// Without keep-alive the server closes the connection after the challenge.
		HTTPTransport transport = new HTTPTransport(true, false, false, null, null, null, handler);
		transport.invoke(false);
		assertEquals("in", handler.response);
		assertEquals(new Integer(200), handler.statusCode);
		assertEquals(2, requests.size());
		assertEquals(2, handler.sends);
		String request = requests.elementAt(1);
		// The expected answer follows Digest without qop: the MD5 of HA1:nonce:HA2, where HA1 is
		// the MD5 of u:r:p and HA2 is the MD5 of POST:/svc. The check therefore tests the
		// transport's hashing and not a fixed value.
		String expected = md5(md5("u:r:p") + ":n1:" + md5("POST:/svc"));
		assertTrue(request, request.indexOf("response=\"" + expected + "\"") > 0);
		assertTrue(request, request.indexOf("\r\nAuthorization: Digest ") > 0);
	}

	public void testTrafficIsCopiedToLogs() throws Exception
	{
		serve(new String[] {"HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\n<r/>"});
		Handler handler = new Handler();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		handler.body = "<q/>";
		SoapLogConfiguration logs = new SoapLogConfiguration();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		logs.addOutgoingLog(sent);
		logs.addIncomingLog(received);
		HTTPTransport transport = new HTTPTransport(false, false, false, null, null, logs, handler);
		transport.invoke(false);
		assertEquals("<r/>", handler.response);
		// The outgoing log must hold the request byte for byte as the server read it, head and
		// body.
		assertEquals(requests.elementAt(0), sent.toString("ISO-8859-1"));
		// The incoming log holds the raw reply, from the status line through the body.
		assertTrue(received.toString("ISO-8859-1"), received.toString("ISO-8859-1").startsWith("HTTP/1.1 200 OK\r\n"));
		assertTrue(received.toString("ISO-8859-1"), received.toString("ISO-8859-1").endsWith("\r\n\r\n<r/>"));
	}

	public void testProxyAndItsCredentialsOnlyWhereUsed() throws Exception
	{
		// Both replies are HTTP/1.0, so the server closes after each one and the second request
		// needs a new connection.
		serve(new String[] {
			"HTTP/1.0 200 OK\r\nContent-Length: 1\r\n\r\na",
			"HTTP/1.0 200 OK\r\nContent-Length: 1\r\n\r\nb",
		});
		final ProxySpecifics proxy = new ProxySpecifics();
		proxy.setHttpProxyHost("127.0.0.1");
		proxy.setHttpProxyPort(String.valueOf(server.getLocalPort()));
		// The proxy is the local server itself, and the override lists the same address, so one
		// server sees both the proxied request and the direct one.
		proxy.setProxyOverride("127.0.0.1");
		proxy.setUseProxyAuthentication(true);
		proxy.setProxyUserId("pu");
		proxy.setProxyPassword("pp");
		AppProxySpecificsProvider.setProvider(new ProxySpecificsProvider() {
			public ProxySpecifics getProxySpecifics() { return proxy; }
		});
		Handler handler = new Handler();
		// This host is never contacted: the request goes to the proxy, which is why the request
		// line carries the full URL.
		handler.url = "http://origin.invalid/svc";
		HTTPTransport transport = new HTTPTransport(false, false, false, null, null, null, handler);
		transport.invoke(false);
		assertEquals("a", handler.response);
		String request = requests.elementAt(0);
		assertTrue(request, request.startsWith("POST http://origin.invalid/svc HTTP/1.0\r\n"));
		// A Basic Proxy-Authorization header built from the proxy user and password goes out on
		// the proxied request.
		assertTrue(request, request.indexOf("\r\nProxy-Authorization: Basic cHU6cHA=\r\n") > 0);

		handler.removeStatusCode();
		handler.url = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		transport.invoke(false);
		assertEquals("b", handler.response);
		request = requests.elementAt(1);
		assertTrue(request, request.startsWith("POST /svc HTTP/1.0\r\n"));
		assertTrue(request, request.indexOf("Proxy-Authorization") < 0);
	}

	public void testHTTPSTunnelRequestCarriesProxyCredentials() throws Exception
	{
		// The server answers the tunnel request with 407 and closes, so no TLS handshake follows.
		serve(new String[] {"HTTP/1.0 407 Proxy Authentication Required\r\n\r\n"});
		final ProxySpecifics proxy = new ProxySpecifics();
		proxy.setHttpsProxyHost("127.0.0.1");
		proxy.setHttpsProxyPort(String.valueOf(server.getLocalPort()));
		proxy.setUseProxyAuthentication(true);
		proxy.setProxyUserId("pu");
		proxy.setProxyPassword("pp");
		AppProxySpecificsProvider.setProvider(new ProxySpecificsProvider() {
			public ProxySpecifics getProxySpecifics() { return proxy; }
		});
		Handler handler = new Handler();
		handler.url = "https://origin.invalid/svc";
		// The catch checks the error text only when invoke throws; the assertions after it read
		// the CONNECT request either way.
		try {
			new HTTPTransport(true, false, false, null, null, null, handler).invoke(false);
		} catch (Exception e) {
			assertTrue(e.toString(), e.toString().indexOf("407") > 0);
		}
		String request = requests.elementAt(0);
		// The tunnel request names the host with the default HTTPS port 443. The pattern demands
		// at least one header line of the form Name: value before the blank line.
		assertTrue(request, request.matches("CONNECT origin.invalid:443 HTTP/1.0\r\n([\\w-]+: [^\r\n]+\r\n)+\r\n"));
		assertTrue(request, request.indexOf("\r\nProxy-Authorization: Basic cHU6cHA=\r\n") > 0);
	}

	/**
	 * A messaging tool as the transport sees it: it sends over HTTP 1.1 to its endpoint and keeps
	 * what comes back.
	 */
	static class Client implements MessagingClient
	{
		String router;
		/**
		 * TransportProperties is built with this client as its owner; the test selects its HTTP
		 * method before invoking.
		 */
		TransportProperties transport = new TransportProperties(this);
		NameValueProperties params = new NameValueProperties();
		int code;
		String saved;

		public Branch getParentBranch() { return null; }
		public TransportSender getTransportSender(SoapLogConfiguration logConfig, ErrorOutputBatchContext bc) { return null; }
		public String getRouter(ErrorOutputBatchContext bc) { return router; }
		public MIMEType getRequestMIMEType() { return MIMEType.TEXT_XML; }
		public String getCharacterEncoding() { return "UTF-8"; }
		public NameValueProperties getHTTPHeaders() { return new NameValueProperties(); }
		public String getName() { return "client"; }
		public TransportProperties getTransportProperties() { return transport; }
		public NameValueProperties getURLParams() { return params; }
		public String getValidResponseRange() { return ""; }
		public long getTimeout() { return 3000; }
		/**
		 * Records the status code instead of checking it against a range, so the test can assert
		 * it.
		 */
		public void checkHTTPResponseCode(byte[] message, int responseCode, String contentType, boolean ignore401,
			String statusMessage, MessagingToolContext bc) { code = responseCode; }
		public String getAdditionalContentTypeValues() { return ""; }
		public boolean shouldSendSoapAction() { return false; }
		public NameValueProperties getCookieParams() { return new NameValueProperties(); }
		/**
		 * Keeps the response body as text, for the test to compare.
		 */
		public void saveConnectionData(byte[] response, MessagingToolContext bc, String endpoint) { saved = new String(response); }
		public boolean headerWasPreloaded() { return false; }
		public boolean useTransportCookies() { return true; }
		public HTTPProperties createHTTPProperties(Branch branch, Protocol protocol) { return new HTTPProperties(branch, protocol); }
	}

	public void testMessagingClientSendsOverHTTP() throws Exception
	{
		serve(new String[] {"HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: 4\r\n\r\n<r/>"});
		Client client = new Client();
		client.router = "http://127.0.0.1:" + server.getLocalPort() + "/svc";
		// The value "1 2" must reach the request line as a query parameter, with its space written
		// as %20.
		client.params.addProperty(new NameValuePair("a", "1 2"));
		client.transport.getSelectedHTTPProperties().setHTTPMethod(HTTPMethod.NL_POST);
		OutputRecorder tool = new OutputRecorder();
		TextUsable usable = new TextUsable("x");
		TopBatchContext top = TopBatchContext.create(tool, usable);
		MessagingToolContext bc = new MessagingToolContext(false, top, null, top, null, tool);
		// The router, URL parameters and character encoding set on the client must show up in the
		// request the server records.
		new MessagingClientConfig(client, null).invoke(
			new ByteStringRequestWrapper(new ByteStringWrapper("<q/>", "UTF-8")), bc, top);
		assertEquals(200, client.code);
		assertEquals("<r/>", client.saved);
		String request = requests.elementAt(0);
		assertTrue(request, request.startsWith("POST /svc?a=1%202 HTTP/1.1\r\n"));
		assertTrue(request, request.indexOf("\r\nContent-Type: text/xml; charset=UTF-8\r\n") > 0);
		assertTrue(request, request.endsWith("\r\n\r\n<q/>"));
		// Cutting off the four-byte body and trimming the trailing blank line gives the head as it
		// was sent. The context must report that head as the request headers.
		assertEquals(request.substring(0, request.length() - 4).trim(), bc.getRequestHTTPHeaders());
	}

	public void testHTTPSRequest() throws Exception
	{
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		KeyPair pair = keys.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(new X509Principal("CN=127.0.0.1"));
		gen.setSubjectDN(new X509Principal("CN=127.0.0.1"));
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		gen.setPublicKey(pair.getPublic());
		gen.setSignatureAlgorithm("SHA256withRSA");
		// The critical BasicConstraints marks the certificate as a CA, so as its own issuer it can
		// anchor the trust chain.
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		X509Certificate cert = gen.generate(pair.getPrivate());
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new Certificate[] {cert});
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "pw".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as the server's key store and as the client's trust store, so the
		// client trusts this certificate.
		tmf.init(store);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		server = ssl.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final ServerSocket secure = server;
		new Thread() {
			public void run()
			{
				try {
					Socket sock = secure.accept();
					InputStream in = sock.getInputStream();
					ByteArrayOutputStream head = new ByteArrayOutputStream();
					// GET sends no body, so the head ends the request.
					while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
						head.write(in.read());
					}
					requests.addElement(head.toString("ISO-8859-1"));
					sock.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\nsecret".getBytes("ISO-8859-1"));
					sock.close();
				} catch (Exception e) {
					requests.addElement(e.toString());
				}
			}
		}.start();
		final ProxySpecifics proxy = new ProxySpecifics();
		proxy.setHttpsProxyHost("127.0.0.1");
		proxy.setHttpsProxyPort("1");
		proxy.setProxyOverride("127.0.0.1");
		AppProxySpecificsProvider.setProvider(new ProxySpecificsProvider() {
			public ProxySpecifics getProxySpecifics() { return proxy; }
		});
		Handler handler = new Handler();
		handler.url = "https://127.0.0.1:" + server.getLocalPort() + "/svc";
		handler.method = "GET";
		HTTPTransport transport = new HTTPTransport(true, false, false, null, null, null, handler);
		// A socket factory from the same context lets the transport's handshake trust the test
		// certificate.
		transport.setSSLSocketFactory(ssl.getSocketFactory());
		transport.invoke(false);
		assertEquals("secret", handler.response);
		assertTrue(requests.elementAt(0), requests.elementAt(0).startsWith("GET /svc HTTP/1.1\r\n"));
	}
}
