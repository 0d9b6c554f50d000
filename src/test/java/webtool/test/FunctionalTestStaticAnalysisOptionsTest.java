/*
 * JUnit test checking that the functional test static analysis options allow the link tool class.
 * The class is looked up by name with Class.forName, so a class that cannot be found fails the
 * test with an exception rather than a failed assertion.
 */
package webtool.test;

import com.ellelia.test.TestCase;

public
class FunctionalTestStaticAnalysisOptionsTest
    extends TestCase {

  private static final String NL_WEBTOOL_LINKTOOL_LINKTOOL = "webtool.linktool.LinkTool";

  public void testLinkToolIsAllowed() throws Throwable {
    FunctionalTestStaticAnalysisOptions options = new FunctionalTestStaticAnalysisOptions();
    assertTrue("LinkTool should be allowed for functional testsuite", options.allowsTool(Class.forName(NL_WEBTOOL_LINKTOOL_LINKTOOL)));
  }

  /**
   * @param s
   *  test case name
   */
  public
  FunctionalTestStaticAnalysisOptionsTest(String s) {
    super(s);
  }

  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(FunctionalTestStaticAnalysisOptionsTest.class);
  }

  public static
  void main(String[] args) {
    start(FunctionalTestStaticAnalysisOptionsTest.class, args);
  }
}
