package webtool.security;

import static org.junit.Assert.assertEquals;

import com.ellelia.file.BaseFile;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DefaultPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;
import com.ellelia.util.RelativeLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Test;

import webtool.app.SecurityPreferences;

/**
 * The client key store of the security preferences drives the certificate an SSL socket presents.
 */
public class SSLUtilTest {

  private static final char[] PASS = "secret".toCharArray();

  @After
  public void tearDown() {
    AppPreferenceProvider.setProvider(null);
  }

  @Test
  public void testClientCertificateFromPKCS12Store() throws Exception {
    final SecurityPreferences prefs = new SecurityPreferences();
    AppPreferenceProvider.setProvider(new DefaultPreferenceProvider() {
      public SecurityPreferenceProvider getSecurityPreferenceProvider() {
        return prefs;
      }
    });
    Security.addProvider(new BouncyCastleProvider());
    KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
    X500Principal name = new X500Principal("CN=client");
    gen.setSerialNumber(BigInteger.ONE);
    gen.setIssuerDN(name);
    gen.setSubjectDN(name);
    gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
    gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
    gen.setPublicKey(keys.getPublic());
    gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
    X509Certificate cert = gen.generate(keys.getPrivate(), "BC");

    KeyStore store = KeyStore.getInstance("PKCS12", "BC");
    store.load(null, null);
    store.setKeyEntry("client", keys.getPrivate(), PASS, new X509Certificate[] {cert});
    File file = File.createTempFile("client", ".p12");
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    store.store(out, PASS);
    out.close();
    // SSLUtil registers the provider that reads the store itself.
    Security.removeProvider("BC");

    KeyStoreData ksd = prefs.getKeyStoreData();
    ksd.setCertificateStoreType(KeyStoreData.NL_PKCS12);
    ksd.setCertificateStorePath(new RelativeLocation(new BaseFile(file), ksd));
    ksd.setCertificateStorePassword("secret");

    KeyStore serverStore = KeyStore.getInstance("PKCS12");
    serverStore.load(null, null);
    serverStore.setKeyEntry("server", keys.getPrivate(), PASS, new X509Certificate[] {cert});
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(serverStore, PASS);
    SSLContext server = SSLContext.getInstance("TLS");
    server.init(kmf.getKeyManagers(), new TrustManager[] {new X509TrustManagerImpl()}, null);
    final SSLServerSocket serverSocket = (SSLServerSocket)server.getServerSocketFactory().createServerSocket(0, 1,
        InetAddress.getByName("127.0.0.1"));
    serverSocket.setNeedClientAuth(true);
    final String[] seen = new String[1];
    Thread t = new Thread() {
      public void run() {
        try {
          SSLSocket s = (SSLSocket)serverSocket.accept();
          seen[0] = s.getSession().getPeerPrincipal().getName();
          s.getOutputStream().write(1);
          s.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
    SSLSocket client = (SSLSocket)SSLUtil.getSocketFactory(ksd, null).createSocket("127.0.0.1", serverSocket.getLocalPort());
    client.startHandshake();
    assertEquals(1, client.getInputStream().read());
    client.close();
    t.join(5000);
    serverSocket.close();
    assertEquals("CN=client", seen[0]);
  }
}
