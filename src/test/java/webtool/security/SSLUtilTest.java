/*
 * Starts local HTTPS servers and raw TLS sockets on loopback with self-signed certificates made at
 * run time, and checks how the security preferences set up the JVM-wide HTTPS defaults, the https
 * protocol used by Commons HttpClient, and client certificates. setUp installs a preference
 * provider that returns a fresh SecurityPreferences object and records the default socket factory
 * and hostname verifier. tearDown puts both back, removes the provider and unregisters the https
 * protocol, so each test's changes to global state stay within that test. Two helpers build a
 * PKCS12 store holding a self-signed key and certificate, and a server SSLContext from such a
 * store.
 */
package webtool.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.file.BaseFile;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DefaultPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;
import com.ellelia.util.RelativeLocation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import webtool.app.SecurityPreferences;

/**
 * The SSL set-up of the security preferences: trust-all against Java's trust store, and the client
 * key store that supplies the certificate an SSL socket presents.
 */
public class SSLUtilTest {

  /**
   * Protects the key entry, the saved store files and the key manager initialisation alike, so
   * every store made here opens with this one password.
   */
  private static final char[] PASS = "secret".toCharArray();

  /**
   * Returned by the provider installed in setUp, so any code that asks the provider for security
   * preferences gets the settings this test changes.
   */
  private SecurityPreferences prefs;
  /**
   * Recorded before each test and restored afterwards, because setting SSL preferences can replace
   * these process-wide defaults.
   */
  private SSLSocketFactory defaultFactory;
  private HostnameVerifier defaultVerifier;

  @Before
  public void setUp() {
    prefs = new SecurityPreferences();
    AppPreferenceProvider.setProvider(new DefaultPreferenceProvider() {
      public SecurityPreferenceProvider getSecurityPreferenceProvider() {
        return prefs;
      }
    });
    defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
  }

  @After
  public void tearDown() {
    AppPreferenceProvider.setProvider(null);
    HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    HttpsURLConnection.setDefaultHostnameVerifier(defaultVerifier);
    Protocol.unregisterProtocol("https");
  }

  @Test
  public void testTrustAllThenJavaCacerts() throws Exception {
    // Port 0 lets the system choose a free port, which is read back for the URL; the server
    // presents a self-signed certificate whose name does not match 127.0.0.1.
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext(selfSigned("CN=elsewhere"))));
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        // The length of 2 matches the two bytes of ok that are written next.
        exchange.sendResponseHeaders(200, 2);
        exchange.getResponseBody().write("ok".getBytes());
        exchange.close();
      }
    });
    server.start();
    String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    try {
      prefs.setTrustAllCerts(false);
      // After this call, both HttpClient, through the https protocol now registered, and a plain
      // HttpsURLConnection must accept the self-signed server despite the name mismatch.
      prefs.setSSLPreferences(true, false);
      assertTrue(Protocol.getProtocol("https").isSecure());
      GetMethod get = new GetMethod(url);
      assertEquals(200, new HttpClient().executeMethod(get));
      assertEquals("ok", get.getResponseBodyAsString());
      HttpsURLConnection connection = (HttpsURLConnection)new java.net.URL(url).openConnection();
      assertEquals(200, connection.getResponseCode());

      // With Java's trust store in use, the same request must fail in the handshake with an
      // SSLException, because the certificate is self-signed.
      prefs.setSSLPreferences(false, true);
      try {
        new HttpClient().executeMethod(new GetMethod(url));
        fail("a self-signed server is not in Java's trust store");
      } catch (SSLException e) {
      }
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void testClientCertificateFromPKCS12Store() throws Exception {
    // The same store serves as the client key store file and as the server's key material below.
    KeyStore keys = selfSigned("CN=client");
    File file = File.createTempFile("client", ".p12");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    // Written as keytool writes it, by the JDK's own provider.
    keys.store(out, PASS);
    out.close();

    KeyStoreData ksd = prefs.getKeyStoreData();
    ksd.setCertificateStoreType(KeyStoreData.NL_PKCS12);
    ksd.setCertificateStorePath(new RelativeLocation(new BaseFile(file), ksd));
    ksd.setCertificateStorePassword("secret");

    final SSLServerSocket serverSocket = (SSLServerSocket)serverContext(keys).getServerSocketFactory()
        .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    // Client authentication is required, so the handshake succeeds only if the factory presents a
    // certificate from the PKCS12 file.
    serverSocket.setNeedClientAuth(true);
    // A one-element array lets the server thread hand back the peer name, because an anonymous
    // class can capture only final locals.
    final String[] seen = new String[1];
    Thread t = new Thread() {
      public void run() {
        try {
          // getSession completes the handshake, after which the peer principal is the subject of
          // the client's certificate.
          SSLSocket s = (SSLSocket)serverSocket.accept();
          seen[0] = s.getSession().getPeerPrincipal().getName();
          // One byte is written so that the client's read completes only over a working connection
          // and returns 1.
          s.getOutputStream().write(1);
          s.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
    SSLSocket client = (SSLSocket)SSLUtil.getSocketFactory(ksd, null).createSocket("127.0.0.1", serverSocket.getLocalPort());
    assertEquals(1, client.getInputStream().read());
    client.close();
    // join waits at most five seconds, so a stuck server thread fails the test instead of hanging
    // it.
    t.join(5000);
    serverSocket.close();
    assertEquals("CN=client", seen[0]);
  }

  @Test
  public void testTrustAllOffAfterBadClientKeyStore() throws Exception {
    // The store is written under secret, but the definition below is given wrong, so loading the
    // client key store fails.
    File file = File.createTempFile("client", ".p12");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    selfSigned("CN=client").store(out, PASS);
    out.close();
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The name localhost matches the host in the URL, so only trust, not host name checking,
    // decides whether the connection succeeds.
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext(selfSigned("CN=localhost"))));
    server.start();
    try {
      prefs.setTrustAllCerts(false);
      // Trust-all is switched on first; then the client key store is enabled with the bad password
      // and the preferences are set again with trust-all off, and the request must fail, so the
      // earlier trust-all may not stay in place.
      prefs.setSSLPreferences(true, false);
      KeyStoreData ksd = prefs.getKeyStoreData();
      ksd.setCertificateStoreType(KeyStoreData.NL_PKCS12);
      ksd.setCertificateStorePath(new RelativeLocation(new BaseFile(file), ksd));
      ksd.setCertificateStorePassword("wrong");
      prefs.setUseClientKeystore(true);
      prefs.setSSLPreferences(false, false);
      try {
        ((HttpsURLConnection)new java.net.URL("https://localhost:" + server.getAddress().getPort() + "/").openConnection()).getResponseCode();
        fail("trust-all is off and the server's certificate is not trusted");
      } catch (SSLException e) {
      }
    } finally {
      server.stop(0);
    }
  }

  private static KeyStore selfSigned(String dn) throws Exception {
    // Bouncy Castle is registered only long enough to sign under the BC name and is removed right
    // after, so the PKCS12 store below is made by the JDK's own providers.
    Security.addProvider(new BouncyCastleProvider());
    KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
    X500Principal name = new X500Principal(dn);
    gen.setSerialNumber(BigInteger.ONE);
    gen.setIssuerDN(name);
    gen.setSubjectDN(name);
    // Valid from a minute ago to an hour ahead, which leaves slack for clock differences during
    // the test.
    gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
    gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
    gen.setPublicKey(keys.getPublic());
    gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
    X509Certificate cert = gen.generate(keys.getPrivate(), "BC");
    Security.removeProvider("BC");
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    // The key is stored under the alias key with PASS, and its own certificate as a one-link
    // chain.
    store.setKeyEntry("key", keys.getPrivate(), PASS, new X509Certificate[] {cert});
    return store;
  }

  private static SSLContext serverContext(KeyStore keys) throws Exception {
    // The key managers present the store's key, while the program's X509TrustManagerImpl decides
    // which client certificates the server accepts.
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, PASS);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), new TrustManager[] {new X509TrustManagerImpl()}, null);
    return context;
  }

}
