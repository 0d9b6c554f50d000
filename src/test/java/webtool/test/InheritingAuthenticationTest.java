/*
 * Loads a saved project and a saved test suite file, each through its own path, and checks that
 * the root suite's browser login options hold no stored passwords. setUp starts a test application
 * for each test, and tearDown exits it and clears the reference.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.util.List;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.site.RealmPassword;

public
class InheritingAuthenticationTest
    extends TestCase {

  private TestApp app;

  public InheritingAuthenticationTest(String name) {
    super(name);
  }

  public void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  public void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }


  /**
   * Tests to see that a Test saved with an invalid password does
   * not get saved
   * @throws Throwable
   */
  public void testDeserialization() throws Throwable {
    app.openProject( getFile("test.wkj") );
    WebProject project = app.getProject();
    assertNotNull(project);
    TestSuite rootSuite = project.getTests(false);
    isDeserializedCorrectly(rootSuite);
  }

  public void testBadPasswordSaved() throws Throwable {
   TestSuite rootSuite;

    rootSuite = (TestSuite) TestOpenUtil.load(
        new BaseFile( getFile("test.tst")), null);

    isDeserializedCorrectly(rootSuite);
  }

  /**
   * Passing requires an empty list. readExternal drops entries without a user or password, and a
   * version 1 body adds nothing when its credentials lack content.
   */
  private void isDeserializedCorrectly(TestSuite rootSuite) {
    TestSuiteBrowserTestingOptions browserOptions
      = rootSuite.getBrowserTestingOptions();

    InheritingAuthentication auth = browserOptions.getLoginOptions();
    List<RealmPassword> passwords = auth.getPasswords();
    assertEquals(0,passwords.size());
  }


  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(InheritingAuthenticationTest.class);
  }

  public static
  void main(String[] args) {
    start(InheritingAuthenticationTest.class, args);
  }

}
