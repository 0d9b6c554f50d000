/*
 * Checks through JUnit that the license validator accepts a license under a test install root,
 * using the protected overload that takes a version. Each test starts a TestApp in setUp and exits
 * it in tearDown.
 */
package melririx.api;

import com.ellelia.test.TestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * SOAP Tests for license validation support.
 */
public class WebBrowserLicenseValidatorTest extends TestCase {
    
  private TestApp app;

  public WebBrowserLicenseValidatorTest(final String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    this.app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    this.app = null;
  }
  
  public void testLicenseValidation() throws Throwable {
    // Passes version 6.0, not the class default 9.0; if the password from the root's license file
    // fails, older license files in that root are tried.
    File fakeInstallRoot = getFile("installRoot");
    assertTrue("Did not accept valid SOAtest license", 
        WebBrowserLicenseValidator.isLicenseValid(fakeInstallRoot.getAbsolutePath(), 6, 0));
  }
  
  public static Test suite() {
    return new TestSuite(WebBrowserLicenseValidatorTest.class);
  }
  
  public boolean needsSOAP() { 
    return true; 
  }

  public static void main(String[] aArguments) {
    start(WebBrowserLicenseValidatorTest.class, aArguments);
  }
}
