/*
 * Exercises WebProject loading, site creation, URL restriction matching and test-suite references.
 * Most tests set up a TestApp and exit it in a finally block, so a failed assertion does not leave
 * the application running. Fixture files such as test.wkj are found through getFile, and the
 * reference test writes and deletes its own files in the working directory.
 */
package webtool.project;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Logger;
import com.ellelia.util.MessageCollector;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.SerializationInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import junit.framework.Test;

import webtool.app.TestApp;
import webtool.file.Loader;
import webtool.site.CookieJar;
import webtool.site.Location;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.test.TestSuite;
import webtool.test.TestSuiteReference;
import webtool.test.ToolTest;
import webtool.tool.ComboTool;

public class WebProjectTest extends TestCase {
  public WebProjectTest(String name) {
    super(name);
  }

  /** Reads a project file and checks the number of items it contains. */
  public void testProjectForms() throws ClassNotFoundException,IOException {
    // The application must exist before the loader feature can be added to it.
    TestApp app = TestApp.setUp(this);
    try {
      File file = getFile("test.wkj");
      SerializationInput in = new ObjectSerializationInputStream(new FileInputStream(file));
      Loader loader = new Loader();
      app.addFeature(loader);
      WebProject project = null;
      try {
        // The inner finally closes the stream even when readFrom throws.
        project = WebProject.readFrom(new BaseFile(file), in);
      } finally {
        in.close();
      }

      // The loader receives the project under the key "WebProject" and finishes before it is
      // removed and before the item count is checked.
      loader.putData("WebProject", project);
      loader.finish();
      app.removeFeature(loader);
      assertEquals(2, project.size());
    }
    finally {
      app.exit();
    }
  }

  /**
   * Ensure that project.createWebSite() creates a site with cookies.
   */
  public void testNewSiteCookies() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      app.openProject(new BaseFile(getFile("test.site")));
      WebProject project = app.getProject();
      project.createWebSite("http://www.site.example");
      Iterator it = project.getSites();
      // Skips the site already present in test.site, so the second site must be the one just
      // created.
      it.next();
      WebSite newSite = (WebSite) it.next();
      CookieJar jar = newSite.getCookieJar();
      assertTrue("New site does not have cookies", jar.hasCookies());
    } finally {
      app.exit();
    }
  }

  public void testLoadProjectWithNoApp() throws Exception {
    // Runs without any TestApp set up; the test passes as long as loading throws nothing.
    WebProject.loadProject(new BaseFile(getFile("test.wkj")));
  }

  public void test56968() throws Exception {
    WebProject project = new WebProject();
    // The host is written with a capital letter, while the location below uses lowercase, so the
    // outcome depends only on case sensitivity.
    project.getScanningOptions().addRestriction("http://www.Sample.example/*", true);
    WebSite site = new WebSite(project);
    Location loc = new Location();
    loc.setURL("http://www.sample.example/");
    loc.setCaseSensitive(false);
    site.setSource(loc);
    site.updateCaseSensitive();
    site.createRoot();
    // An item with an empty name directly under the root directory, so its URL is the site root.
    WebOther item = new WebOther(site.findDirectory("/", true), "");
    assertFalse("Project should not restrict this item.", project.isRestricted(item));
    // Once the location becomes case sensitive, the capitalized host no longer matches, and the
    // item is expected to be restricted.
    loc.setCaseSensitive(true);
    site.updateCaseSensitive();
    assertTrue("Project should restrict this item.", project.isRestricted(item));
  }

  public void testLoadProjectWithReferences() throws Exception {
    TestApp app = TestApp.setUp(this);
    WebProject refProject = new WebProject();
    TestSuite refSuite = refProject.getTests(true);
    refSuite.addTest(new ToolTest(new ComboTool(), refSuite));
    File refFile = new File("refTest.wkj");
    WebProject project = new WebProject();
    TestSuite suite = project.getTests(true);
    File file = new File("test.wkj");
    // The main suite points at the other project's suite through refFile, so loading the main file
    // must resolve a reference to a second saved project.
    TestSuiteReference ref = new TestSuiteReference(refFile, refSuite, suite);
    suite.addTest(ref);
    try {
      refProject.save(refFile, null);
      project.save(file, null);
      // Both files are saved first, since the reference is resolved from disk while loading.
      WebProject.loadProject(new BaseFile(file));
    } finally {
      app.exit();
      refFile.delete();
      file.delete();
    }
  }

  public void testLoadInvalidTestSuiteReferences() throws Exception {
    Logger oldLogger = AppLogger.getLogger();
    // A one-element array lets the anonymous logger record the last message, since a local
    // variable it uses cannot be reassigned.
    final String[] lastMessage = new String[1];
    AppLogger.setLogger(new Logger() {
      public void firewall(String msg) {
      }
      public void logException(Throwable t) {
      }
      public void logUniqueMessage(MessageCollector msgCollector, String id, Throwable t) {
        lastMessage[0] = id;
      }
      public void showMessage(String msg, int type) {
        lastMessage[0] = msg;
      }
      public void showMessage(String msg) {
        lastMessage[0] = msg;
      }
      public void showMessage(String msg, String titleID) {
        lastMessage[0] = msg;
      }
    });
    try {

      WebProject.importTest(getFile("testswithpaths.wkj"));
      assertNotNull("A message should have been shown to the user.", lastMessage[0]);
      // Cleared before each import, so each assertion checks only the message from that import.
      lastMessage[0] = null;
      WebProject.importTest(getFile("testswithpaths2.wkj"));
      assertNotNull("A message should have been shown to the user.", lastMessage[0]);
      lastMessage[0] = null;
      WebProject.importTest(getFile("notests.wkj"));
      assertNotNull("A message should have been shown to the user.", lastMessage[0]);
    } finally {
      // The global logger is restored even if an assertion fails, so later tests log normally.
      AppLogger.setLogger(oldLogger);
    }
  }

  public static Test suite() {
    return new junit.framework.TestSuite(WebProjectTest.class);
  }

  public static void main(String[] args) {
    TestCase.start(WebProjectTest.class, args);
  }
}
