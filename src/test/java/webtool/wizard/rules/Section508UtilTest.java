/*
 * JUnit tests that launch a fresh test application for each test, open a project file, run its
 * tests and check that a named result window reports no errors. setUp creates the app before each
 * test and tearDown exits it afterwards, so no test reuses another's instance. Both tests share
 * one helper that opens, runs and waits.
 */
package webtool.wizard.rules;

import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.io.File;
import java.util.Collection;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.project.WebProject;

public class Section508UtilTest extends TestCase {
    
  private TestApp app;
  
  public Section508UtilTest(String name) {
      super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }
  
  public void tearDown() throws Exception {
    super.tearDown();
    // The app is exited after the superclass teardown, and the field is cleared so the next test
    // gets only the instance its own setUp creates.
    app.exit();
    app = null;
  }
  
  public void testTableSummary() throws Throwable {
    File test = getFile("test.wkj");
    assertNoErrors(test, "Errors for Test Suite: TableSummary");  
  }
  
  public void testRedirectToSelf() throws Throwable {
    File test = getFile("test.wkj");
    assertNoErrors(test, "Errors for Test Suite: Duplicates");  
  }
  
  /**
   * Runs the project, then polls for the named result window for up to 10 seconds. Passes only if
   * that window holds no errors.
   */
  private void assertNoErrors(File test, String viewName) throws Throwable {
    app.openProject(getFile("test.wkj"));
    WebProject project = app.getProject();
    // Stops the test here if opening left no current project, before runTest is called on null.
    assertNotNull(project);
    
    project.runTest();
    
    ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
    assertNotNull(manager);
    long startTime = System.currentTimeMillis();
    ErrorView errView = null;
    // If the window appears on the third lookup, the loop ends after about 300 ms; if it never
    // appears, lookups stop once 10000 ms have passed and the null fails the assert below.
    do {
      errView = (ErrorView) manager.lookupResultWindow(viewName);
      // The loop sleeps 100 ms on every pass, including the pass that finds the window.
      Thread.sleep(100);
    } while (errView == null && System.currentTimeMillis() - startTime < 10000);
    assertNotNull(errView);
    
    Collection<ErrorContext> errors = errView.getErrorCollection();
    // Only an empty collection passes; a single error fails the test.
    assertTrue(errors.size() == 0);
  }
  
  public static Test suite() {
      return new TestSuite(Section508UtilTest.class);
  }

  public static void main(String[] args) {
      start(Section508UtilTest.class, args); 
  }
}
