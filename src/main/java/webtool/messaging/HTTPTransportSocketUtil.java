/*
 * Opens client sockets for the HTTP and HTTPS transports and takes proxy settings from
 * HTTPTransportProxyUtil. For HTTPS, getHTTPSSocket picks an SSL socket factory and connects
 * either directly or through a CONNECT tunnel on the proxy. It can wrap the socket for logging,
 * applies the shared cipher-suite list, and finishes the handshake before returning. The plain
 * HTTP overloads all end in the four-argument getHTTPSocket, which connects to the proxy instead
 * of the target when the proxy applies. ENABLED_SSL_CIPHER_SUITES is static state read by every
 * HTTPS call.
 */
package webtool.messaging;

import com.ellelia.net.InetAddressProvider;
import com.ellelia.util.DetailedMessageException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import webtool.app.WebtoolConstants;
import webtool.security.KeyStoreData;
import webtool.security.SSLUtil;

public class HTTPTransportSocketUtil {

	/**
	 * Cipher suites forced onto every HTTPS socket made here; when null, the factory's defaults
	 * stay in effect. It is read just before each handshake, so a change affects only sockets
	 * created afterwards.
	 */
	public static String[] ENABLED_SSL_CIPHER_SUITES = null;

	/**
	 * Text used in the CONNECT request's User-Agent line and in the early-EOF error message, read
	 * from WebtoolConstants when the class loads.
	 */
	private static final String USER_AGENT_AXIS_CLIENT               = WebtoolConstants.get("user.agent.axisclient");
	private static final String UNEXPECTED_EOF_FROM_PROXY            = WebtoolConstants.get("unexpected.eof.from.proxy");
	/**
	 * Class and method names used for the reflective lookups in getHTTPSSocket.
	 */
	private static final String SSL_SOCKET_FACTORY_CLASS_NAME        = "javax.net.ssl.SSLSocketFactory";
	private static final String SSL_SOCKET_CLASS_NAME                = "javax.net.ssl.SSLSocket";
	private static final String CREATE_SOCKET_METHOD_NAME            = "createSocket";
	private static final String START_HANDSHAKE_METHOD_NAME          = "startHandshake";
	private static final String GET_OUTPUT_STREAM_METHOD_NAME        = "getOutputStream";
	private static final String CONNECT_PREFIX                       = "CONNECT ";
	private static final String HTTP_1_0_REQUEST_LINE_END            = "HTTP/1.0\r\n";
	private static final String GET_INPUT_STREAM_METHOD_NAME         = "getInputStream";
	private static final String HTTP_1_0_200_PREFIX                  = "HTTP/1.0 200";
	private static final String HTTP_1_1_200_PREFIX                  = "HTTP/1.1 200";

	/**
	 * Returns an SSL socket with the handshake already done. The connection is direct when no
	 * proxy host is set or the host is in the override list, and otherwise runs through an HTTP
	 * CONNECT tunnel on the proxy.
	 */
	public static Socket getHTTPSSocket(String host, int port, SoapLogConfiguration logConfiguration, SSLSocketFactory sslSocketFactory, KeyStoreData keyStoreData, InetAddressProvider inetAddressProvider, MessagingToolContext bc) throws Exception {
		Socket sock = null;
		// A host in the proxy override list is reached directly.
		String tunnelHost = HTTPTransportProxyUtil.isOverridden(host) ? null : HTTPTransportProxyUtil.getProxyHost();
		// The proxy port string is read even when no tunnel is used; it is parsed only on the
		// tunnel path.
		String tunnelPortStr = HTTPTransportProxyUtil.getProxyPortString();
		try {
			Class SSLSocketFactoryClass = Class.forName(SSL_SOCKET_FACTORY_CLASS_NAME);
			Class SSLSocketClass = Class.forName(SSL_SOCKET_CLASS_NAME);

			Method createSocketMethod = null;
			// With an address provider, the four-argument overload binds the local end to that
			// address; local port 0 lets the system pick any free port.
			if (inetAddressProvider != null) {
				createSocketMethod = SSLSocketFactoryClass.getMethod(CREATE_SOCKET_METHOD_NAME, new Class[] {
						String.class, int.class, InetAddress.class, int.class });
			} else {
				createSocketMethod = SSLSocketFactoryClass.getMethod(CREATE_SOCKET_METHOD_NAME, new Class[] {
						String.class, int.class });
			}
			Method startHandshakeMethod = SSLSocketClass.getMethod(START_HANDSHAKE_METHOD_NAME, new Class[] {});

			// Factory choice in order of precedence: the caller's factory, then one built from the
			// key store if it is SSL-ready, then the JVM-wide HttpsURLConnection default.
			Object factory = null;
			if (sslSocketFactory != null) {
				factory = sslSocketFactory;
			} else if (keyStoreData != null && keyStoreData.isSSLReady(bc)) {
				factory = SSLUtil.getSocketFactory(keyStoreData, bc);
			} else {
				factory = HttpsURLConnection.getDefaultSSLSocketFactory();
			}

			Object sslSocket = null;
			// A null or empty tunnel host means a direct TLS connection to host:port.
			if (tunnelHost == null || tunnelHost.equals("")) {
				// When logging is on and the factory yields an SSLSocket, that socket is wrapped
				// for logging; otherwise sslSocket stays null and the plain creation below runs.
				if (logConfiguration != null && logConfiguration.doLog()) {
					Object ss = null;
					if (inetAddressProvider != null) {
						ss = createSocketMethod.invoke(factory, new Object[] {host, new Integer(port), inetAddressProvider.getInetAddress(), new Integer(0) });
					} else {
						ss = createSocketMethod.invoke(factory, new Object[] {host, new Integer(port) });
					}
					if (ss instanceof SSLSocket) {
						sslSocket = logConfiguration.createLoggingSSLSocket((SSLSocket) ss, host, port);
						logConfiguration.addSSLLogs((SSLSocket) sslSocket);
					}
				}
				if (sslSocket == null) {
					if (inetAddressProvider != null) {
						sslSocket = createSocketMethod.invoke(factory, new Object[] {host, new Integer(port), inetAddressProvider.getInetAddress(), new Integer(0) });
					} else {
						sslSocket = createSocketMethod.invoke(factory, new Object[] {host, new Integer(port) });
					}
				}
			} else {
				Method createSocketMethod2 = SSLSocketFactoryClass.getMethod(CREATE_SOCKET_METHOD_NAME, new Class[] {
							Socket.class, String.class, int.class, boolean.class });
				// Port rule: a missing or negative value gives 80, e.g. "-1" gives 80 and "8080"
				// gives 8080. A non-numeric value throws NumberFormatException, which is wrapped
				// below.
				int tunnelPort = (tunnelPortStr != null) ? ((Integer.parseInt(tunnelPortStr) < 0) ? 80 : Integer.parseInt(tunnelPortStr)) : 80;
				Socket tunnel = null;
				if (inetAddressProvider != null) {
					tunnel = new Socket(tunnelHost, tunnelPort, inetAddressProvider.getInetAddress(), 0);
				} else {
					tunnel = new Socket(tunnelHost, tunnelPort);
				}
				OutputStream tunnelOutputStream = (OutputStream) SSLSocketClass.getMethod(GET_OUTPUT_STREAM_METHOD_NAME, new Class[] {}).invoke(tunnel, new Object[] {});
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(tunnelOutputStream)));
				// Builds "CONNECT host:port HTTP/1.0" followed by the User-Agent line; the proxy
				// authentication header text and a final CRLF are appended when it is printed.
				String reqStr = CONNECT_PREFIX + host + ":" + port + " " + HTTP_1_0_REQUEST_LINE_END + USER_AGENT_AXIS_CLIENT + "\r\n";
				//Auth starts here
				String proxyAuth = HTTPTransportProxyUtil.getProxyAuthenticationHeader();
				out.print(reqStr + proxyAuth + "\r\n");
				// The writer is buffered, so without this flush the proxy would never see the
				// request and the read loop below would block.
				out.flush();

				InputStream tunnelInputStream = (InputStream) SSLSocketClass.getMethod(GET_INPUT_STREAM_METHOD_NAME, new Class[] {}).invoke(tunnel, new Object[] {});
				String replyStr = "";
				int newlinesSeen = 0;
				boolean headerDone = false;
				// Reads the proxy reply up to the blank line that ends its headers. CR is ignored,
				// each LF counts, and any other character resets the count, so two LFs in a row
				// end the loop. Only characters before the first LF are kept. For "HTTP/1.1 200
				// OK\r\nVia: x\r\n\r\n", replyStr becomes "HTTP/1.1 200 OK".
				while (newlinesSeen < 2) {
					int ch = tunnelInputStream.read();
					// EOF before the blank line means the proxy hung up, so the tunnel is closed
					// before the error is thrown.
					if (ch < 0) {
						tunnel.close();
						throw new IOException(UNEXPECTED_EOF_FROM_PROXY);
					} else if (ch == '\n') {
						headerDone = true;
						newlinesSeen++;
					} else if (ch == '\r') {
						// ignore
					} else {
						newlinesSeen = 0;
						if (!headerDone) {
							replyStr += String.valueOf((char) ch);
						}
					}
				}
				// Only a 200 status line under HTTP/1.0 or 1.1 is accepted. For example, "HTTP/1.1
				// 407 Proxy Authentication Required" closes the tunnel and is quoted in the error
				// together with the proxy host and port.
				if (!(replyStr.startsWith(HTTP_1_0_200_PREFIX) || replyStr.startsWith(HTTP_1_1_200_PREFIX))) {
					tunnel.close();
					throw new IOException(
							WebtoolConstants.get("unable.to.tunnel.through",
								new String[] {	tunnelHost,	tunnelPort + "", replyStr }));
				}

				if (logConfiguration != null && logConfiguration.doLog()) {
					// TLS is layered over the connected tunnel; autoClose TRUE means closing the
					// SSL socket also closes the tunnel.
					Object ss = createSocketMethod2.invoke(factory, new Object[] {tunnel, host, new Integer(port), Boolean.TRUE});
					if (ss instanceof SSLSocket) {
						sslSocket = logConfiguration.createLoggingSSLSocket((SSLSocket) ss, host, port);
						logConfiguration.addSSLLogs((SSLSocket) sslSocket);
					}
				}
				if (sslSocket == null) {
					sslSocket = createSocketMethod2.invoke(factory, new Object[] {tunnel, host, new Integer(port), Boolean.TRUE});
				}
			}
			// Cipher suites must be set before the handshake below, because they only take effect
			// when it negotiates.
			if (sslSocket instanceof SSLSocket && ENABLED_SSL_CIPHER_SUITES != null) {
				SSLSocket ssl = (SSLSocket)sslSocket;
				ssl.setEnabledCipherSuites(ENABLED_SSL_CIPHER_SUITES);
			}
			// The handshake is forced here so that TLS failures surface from this call, not on the
			// first write. On failure the socket is closed and the original exception is rethrown.
			try {
				startHandshakeMethod.invoke(sslSocket, new Object[] {});
			} catch (Exception e) {
				try {
					((Socket) sslSocket).close();
				} catch (IOException ioe) {
					// ignore, the handshake failure is rethrown
				}
				throw e;
			}
			sock = (Socket) sslSocket;
		} catch (ClassNotFoundException cnfe) {
			throw new DetailedMessageException(cnfe, cnfe.getMessage(), "");
		} catch (NumberFormatException nfe) {
			throw new DetailedMessageException(nfe, nfe.getMessage(), "");
		}
		return sock;
	}

	public static Socket getHTTPSocket(String host, int port, SoapLogConfiguration logConfiguration) throws Exception {
		return getHTTPSocket(host, port, logConfiguration, null);
	}

	public static Socket getHTTPSocket(String host, int port, SoapLogConfiguration logConfiguration, InetAddressProvider inetAddressProvider) throws Exception {
		// Without a proxy, the socket goes straight to host:port; with one, it goes to the HTTP
		// proxy's host and port.
		String thisHost = host;
		int thisPort = port;
		boolean shouldUseProxy = HTTPTransportProxyUtil.shouldUseProxy(host);
		if (shouldUseProxy) {
			thisHost = HTTPTransportProxyUtil.getHTTPProxyHost();
			thisPort = HTTPTransportProxyUtil.getHTTPProxyPort();
		}
		Socket sock = null;
		// With logging on, the log configuration creates the socket itself and also receives the
		// address provider.
		if (logConfiguration != null && logConfiguration.doLog()) {
			sock = logConfiguration.addLogs(thisHost, thisPort, inetAddressProvider);
		} else {
			if (inetAddressProvider != null) {
				sock = new Socket(thisHost, thisPort, inetAddressProvider.getInetAddress(), 0);
			} else {
				sock = new Socket(thisHost, thisPort);
			}
		}
		return sock;
	}

	public static Socket getHTTPSocket(String endpoint, SoapLogConfiguration logConfiguration) throws Exception {
		return getHTTPSocket(endpoint, logConfiguration, null);
	}

	public static Socket getHTTPSocket(String endpoint, SoapLogConfiguration logConfiguration, InetAddressProvider inetAddressProvider) throws Exception {
		URL url = new URL(endpoint);
		int port = url.getPort();
		if (port == -1) {
			port = 80;
		}
		return getHTTPSocket(url.getHost(), port, logConfiguration, inetAddressProvider);
	}
}
