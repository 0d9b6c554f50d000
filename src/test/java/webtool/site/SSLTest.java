/*
 * JUnit tests that open and at once close a stream on several HTTPS addresses, passing when the
 * connection raises no IOException; each runs inside a test application set up before and shut
 * down after the test.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.TestApp;

public class SSLTest extends TestCase {
  
  public SSLTest(String name) {
    super(name);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    TestApp.setUp(this);
  }
  
  protected void tearDown() throws Exception {
    super.tearDown();
    App.getApp().exit();
  }
  
  public void testSSL3_0() throws IOException {
    testHttps("https://www.bankofamerica.com/");
  }        
  
  /**
   * The leading underscore keeps JUnit 3 from collecting this method, since only methods named
   * with a leading "test" are run.
   */
  public void _testSSL2_0() throws IOException {
    testHttps("https://investing.schwab.com/trading/start?orig=shome&pos=topnav&ebmk=acq");
  }        
  
  public void testEncrypted() throws IOException {
    testHttps("https://www.fidesic.com/webservices/testservice.wsdl");
  }        
  
  public void testHttps(String spec) throws IOException {
    URL url = new URL(spec);
    InputStream stream = url.openStream();
    stream.close();
  }

  public static Test suite() {
    // Setting the system property quick yields an empty suite, so no connection is attempted.
    if (System.getProperty("quick") != null) {
    	return new TestSuite();
    }
    else {
    	return new TestSuite(SSLTest.class);
    }
  }

  public static void main (String[] args) {
    TestRunner.run (suite());
  }        

}
