/*
 * Writes an empty JKS store protected by the password secret into a temporary directory, then
 * defines environments whose stores and storepass variables point at it. A key store definition
 * whose path and password are variable references must get its own socket factory from SSLUtil
 * while the dev environment is active. Once an environment with the wrong password is active, the
 * definition must fall back to the JVM's default HTTPS socket factory. The test application is
 * started in setUp and exited in tearDown.
 */
package webtool.security;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.RelativeLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;

import webtool.app.TestApp;
import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentVariable;

/**
 * A client key store whose path and password name environment variables is read from where the
 * active environment points.
 */
public class KeyStoreEnvironmentTest extends TestCase {

  private TestApp app;

  public KeyStoreEnvironmentTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    app.exit();
    super.tearDown();
  }

  public void testStorePathAndPasswordFromEnvironment() throws Exception {
    File dir = File.createTempFile("stores", "");
    dir.delete();
    dir.mkdirs();
    File file = new File(dir, "client.jks");
    file.deleteOnExit();
    dir.deleteOnExit();
    KeyStore store = KeyStore.getInstance("JKS");
    // Loading with a null stream and a null password creates an empty store, which is then saved
    // under the password the dev environment supplies.
    store.load(null, null);
    FileOutputStream out = new FileOutputStream(file);
    store.store(out, "secret".toCharArray());
    out.close();

    EnvironmentConfiguration config = new EnvironmentConfiguration();
    Environment env = new Environment("dev", config);
    env.addVariable(new EnvironmentVariable("stores", dir.getAbsolutePath()));
    env.addVariable(new EnvironmentVariable("storepass", "secret"));
    config.add(env);
    config.setActiveEnvironment(env);

    KeyStoreData ksd = new KeyStoreData("Client Certificate");
    // The parent branch ties the definition to the configuration, and the variable references in
    // its path and password are resolved through that configuration.
    ksd.setParentBranch(config);
    ksd.setCertificateStoreType(KeyStoreData.NL_JKS);
    ksd.setCertificateStorePath(new RelativeLocation(new BaseFile("${stores}/client.jks"), ksd));
    ksd.setCertificateStorePassword("${storepass}");
    assertTrue(ksd.isSSLReady(null));
    // A factory that differs from the JVM default is how this test tells a store that was opened
    // apart from the fallback.
    assertNotSame(HttpsURLConnection.getDefaultSSLSocketFactory(), SSLUtil.getSocketFactory(ksd, null));

    Environment other = new Environment("other", config);
    other.addVariable(new EnvironmentVariable("stores", dir.getAbsolutePath()));
    // Only the password differs from dev, so the fallback below can come only from the password
    // failing to open the store.
    other.addVariable(new EnvironmentVariable("storepass", "wrong"));
    config.add(other);
    config.setActiveEnvironment(other);
    // The factory is requested again after the switch, so the variables are resolved on each call
    // and are not kept from the first one.
    assertSame(HttpsURLConnection.getDefaultSSLSocketFactory(), SSLUtil.getSocketFactory(ksd, null));
  }
}
