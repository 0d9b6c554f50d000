/*
 * JUnit tests for test suites. They cover a save and reload round trip of a suite file,
 * persistence of a disabled reference whose target file is missing, and uniqueness of test
 * identifiers in built and imported suite trees. Each test runs against a TestApp created in setUp
 * and exited in tearDown.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import webtool.app.TestApp;

public class TestSuiteTest extends TestCase {

  TestApp app;
  
  public TestSuiteTest(String name) {
    super(name);
  }
  
  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }
  
  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  public void testSerialization() throws Exception {
    // Contents are not compared: the test passes when the saved copy loads again without an
    // exception and the temp file can then be deleted.
    TestSuite suite = (TestSuite)TestOpenUtil.load(new BaseFile(getFile("suite1.tst")), app);
    File temp = app.getTempFileManager().createTemp();
    TestSaveUtil.saveAs(suite, temp);
    suite.close();
    suite = (TestSuite)TestOpenUtil.load(new BaseFile(temp), app);
    assertTrue(temp.delete());
  }
  
  /**
   * A disabled reference whose file is missing stays disabled after a save and reload.
   */
  public void testDisabledReferenceToMissingFile() throws Exception {
    TestSuite suite = new TestSuite();
    File temp = app.getTempFileManager().createTemp();
    // The reference points at a file next to the temp file that is never created. The test checks
    // only that its disabled flag survives the save and reload.
    TestSuiteReference ref = new TestSuiteReference(new File(temp.getParentFile(), "missing.tst"), null, suite);
    ref.setEnabled(false);
    suite.addTest(ref);
    TestSaveUtil.saveAs(suite, temp);
    suite.close();
    suite = (TestSuite)TestOpenUtil.load(new BaseFile(temp), app);
    assertFalse(suite.getTests().firstElement().isEnabled());
    assertTrue(temp.delete());
  }

  public void testTestSuiteIds() {
    TestSuite suite = new TestSuite();
    TestSuite second = new TestSuite();
    suite.addTest(second);
    assertTrue("Test ids should be different", suite.getTestIdentifier() != second.getTestIdentifier());
    // The nested suite added to a new suite is expected to get identifier 1.
    assertEquals(1, second.getTestIdentifier());
  }
  
  public void testTestSuiteWithSetUpTests() throws Exception {
    final String path = FileUtil.findBLDROOT() + File.separator + "tests" + File.separator +
      "soaptest" + File.separator + "DataSource" + File.separator + "tests" +
      File.separator + "ConcurrencySingleMachine.tst";
    BaseFile bf = new BaseFile(path);
    Test test = TestOpenUtil.importTest(bf, null);
    assertTrue(test instanceof TestSuite);
    HashSet set = new HashSet();
    checkUniqueTestIdentifier(test, set);
  }
  
  /**
   * Walks the tree depth first, covering regular tests, set-up tests and tear-down tests. One set
   * is shared across the whole walk, so any identifier seen twice fails the assertion.
   */
  private void checkUniqueTestIdentifier(Test test, HashSet set) {
    Integer i = new Integer(test.getTestIdentifier());
    assertFalse(set.contains(i));
    set.add(new Integer(test.getTestIdentifier()));
    if (test instanceof TestSuite) {
      TestSuite ts = (TestSuite)test;
      Iterator tests = ts.getTests().iterator();
      while (tests.hasNext()) {
        Test t = (Test)tests.next();
        checkUniqueTestIdentifier(t, set);
      }
      tests = ts.getSetUpTests();
      while (tests.hasNext()) {
        Test t = (Test)tests.next();
        checkUniqueTestIdentifier(t, set);
      }
      tests = ts.getTearDownTests();
      while (tests.hasNext()) {
        Test t = (Test)tests.next();
        checkUniqueTestIdentifier(t, set);
      }
    }
  }

  /**
   * Lets a JUnit runner pick up every test method of this class.
   */
  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(TestSuiteTest.class);
  }
  
  public static void main(String[] args) {
    start(TestSuiteTest.class, args);
  }
}
