/*
 * Runs the seven-argument checkForUpdates against live update site addresses and checks the status
 * code and user message for each outcome: a newer product, unreachable or malformed URLs, a wrong
 * product name, a newer local product or service pack, up to date, and an older local service
 * pack. The latest published versions are not hard-coded but parsed from earlier messages and fed
 * back into later calls. Both tests need network access and a separate proxy profile.
 */
package webtool.app.update;

import com.ellelia.test.TestCase;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class UpdateUtilTest extends TestCase {
    
    
  public UpdateUtilTest(String name) {
     super(name);
  }

  public static void main(String[] args) {
     start(UpdateUtilTest.class, args);
  }
    
  public static Test suite() {
    return new TestSuite(UpdateUtilTest.class);
  }
  
  
  
  public void testCheckForUpdatesStringStringVersionVersion() throws Exception {
    
    // A fresh preferences object with the separate profile makes openStream use a direct
    // connection with the given timeouts.
    UpdatePreferences prefs = new UpdatePreferences();
    prefs.setProxyProfile(UpdatePreferences.PROXY_PROFILE_SEPARATE);
    
    
    UpdateStatus status = 
      UpdateUtil.checkForUpdates("http://updates.example/sp", "SOAtest", 
                                 Version.getVersion("4.5"),
                                 Version.getVersion("1.0"),
                                 prefs, 
                                 UpdateUtil.defaultConnectTimeout,
                                 UpdateUtil.defaultReadTimeout);
    
    // The site's version is matched by a regex because it changes as releases are published. Only
    // the local 4.5 is fixed.
    String expected = "You are using SOAtest 4.5. SOAtest \\d(.\\d)+ is now available!\nYou may download it from the Acme Web site or your internally designated download location.";
    String message = status.getUserMessage();
    assertTrue("Got an unexpected message: " + message,
               message.matches(expected));
    assertEquals(1, status.getCode());
    
    
    // An unresolvable host fails with an IOException and must produce -2 with the
    // inaccessible-site message naming the URL.
    status = 
      UpdateUtil.checkForUpdates("http://nosuchhosthere.example/sp", "SOAtest", 
          Version.getVersion("4.5"),
          Version.getVersion("1.0"),
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);
    assertEquals(-2, status.getCode());
    
    assertEquals(
    "Invalid or inaccessible update site:\n" +
    "http://nosuchhosthere.example/sp\n" +
    "Please check settings under the Updates -> Preferences menu",
        status.getUserMessage());
    
    status = 
      UpdateUtil.checkForUpdates("http://updates.example/nosuchdirectory", "SOAtest", 
          Version.getVersion("4.5"),
          Version.getVersion("1.0"),
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);
    assertEquals(-2, status.getCode());
    
    assertEquals(
        "Invalid or inaccessible update site:\n" +
        "http://updates.example/nosuchdirectory\n" +
        "Please check settings under the Updates -> Preferences menu",
            status.getUserMessage());
    
    // The unknown hxxp scheme fails in new URL, and that failure must still map to the same -2
    // message.
    status = 
      UpdateUtil.checkForUpdates("hxxp://updates.example/sp", "SOAtest", 
          Version.getVersion("4.5"),
          Version.getVersion("1.0"),
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);
    assertEquals(-2, status.getCode());
    
    assertEquals(
        "Invalid or inaccessible update site:\n" +
        "hxxp://updates.example/sp\n" +
        "Please check settings under the Updates -> Preferences menu",
            status.getUserMessage());
    
    
    // A product name that differs from the descriptor gives -1. The message shows the name as the
    // descriptor spells it, lower case here.
    status = 
      UpdateUtil.checkForUpdates("http://updates.example/sp", "NotMyProduct", 
          Version.getVersion("4.5"),
          Version.getVersion("1.0"),
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);
    
    assertEquals(-1, status.getCode());
    
    assertEquals(
    "Received unrecognizable SP descriptor file:\n" +
    "Incompatible product: soatest",
    status.getUserMessage());

    
    // A local product 1000.0 above the published one returns 10 before any service pack
    // comparison.
    status = 
      UpdateUtil.checkForUpdates("http://updates.example/sp", "SOAtest", 
          Version.getVersion("1000.0"),
          Version.getVersion("2.0"),
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);    
    
    assertEquals(10, status.getCode());
    
    expected = 
      "SOAtest \\d(.\\d)+ is the latest version published.\n" +
      "You appear to be running a newer version: SOAtest 1000.0"; 
    message = status.getUserMessage();

    assertTrue(message.matches(expected));
    
    // The message starts with the product name and then the published version, so the second
    // whitespace-separated token is the latest product version.
    String[] versions = message.split("\\s");
    String latestVersion = versions[1];
    
    // With the product versions equal, a local service pack of 200.0 above the published one
    // returns 11.
    status = 
      UpdateUtil.checkForUpdates("http://updates.example/sp", "SOAtest", 
          Version.getVersion(latestVersion),
          Version.getVersion("200.0"),
          prefs,
          UpdateUtil.defaultConnectTimeout, 
          UpdateUtil.defaultReadTimeout);    
    

    assertEquals(11, status.getCode());
    
    expected = 
      "SP [\\d]+.\\d is the latest service pack version available.\n" +
      "You appear to have a newer service pack installed: 200.0"; 
    message = status.getUserMessage();

    assertTrue(message.matches(expected));
    
    
    // The message starts with "SP" and the version, so the second token is the latest published
    // service pack version.
    String[] sps = message.split("\\s");
    Version latestSpVersion = Version.getVersion(sps[1]);
    
    
    // Matching both the latest product and the latest service pack returns 0.
    status = 
      UpdateUtil.checkForUpdates("http://updates.example/sp", "SOAtest", 
          Version.getVersion(latestVersion),
          latestSpVersion,
          prefs, 
          UpdateUtil.defaultConnectTimeout,
          UpdateUtil.defaultReadTimeout);    
    
    assertEquals(0, status.getCode());
    assertEquals("There are no updates available at this time.", status.getUserMessage());
    
    // The guard keeps the lowered major version at least 1. For example, with a latest service
    // pack of 3.x, a local 2.0 must yield 2 with no message.
    if (latestSpVersion.getMajor() > 1) {
      Version ver = new Version(latestSpVersion.getMajor() - 1, 0);
      
      status = 
        UpdateUtil.checkForUpdates("http://updates.example/sp", "SOAtest", 
            Version.getVersion(latestVersion),
            ver,
            prefs,
            UpdateUtil.defaultConnectTimeout, 
            UpdateUtil.defaultReadTimeout);    
      
      assertEquals(2, status.getCode());
      assertNull(status.getUserMessage());
    }
    
  }
  
  
  public void testCheckForUpdatesTimeout() 
    throws SPDescriptorException {

    UpdatePreferences prefs = new UpdatePreferences();
    prefs.setProxyProfile(UpdatePreferences.PROXY_PROFILE_SEPARATE);
    
    
    // Port 1234 on the update host is expected to refuse or drop the connection, so either a
    // connect refusal or a socket timeout counts as a pass.
    UpdateStatus status = 
      UpdateUtil.checkForUpdates("http://updates.example:1234", 
                                 "SOAtest", 
                                 Version.getVersion("5.5"),
                                 Version.getVersion("1.0"),
                                 prefs, 
                                 UpdateUtil.defaultConnectTimeout,
                                 UpdateUtil.defaultReadTimeout);
    
    assertEquals(
      "Invalid or inaccessible update site:\n" +
      "http://updates.example:1234\n" +
      "Please check settings under the Updates -> Preferences menu",
    status.getUserMessage());
    
    assertEquals(-2, status.getCode());
    // The status keeps the triggering exception, which is checked here for its type.
    assertTrue(status.getException() instanceof SocketTimeoutException ||
               status.getException() instanceof ConnectException);
  }  
}
