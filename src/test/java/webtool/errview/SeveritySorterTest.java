/*
 * Checks that SeveritySorter orders plain severity strings. Equal values compare as 0, a higher
 * severity sorts before a lower one, and a null severity sorts after any non-null one.
 */
package webtool.errview;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.rule.RuleMetaData;

public class SeveritySorterTest extends TestCase {
  SeveritySorter sorter;

  /**
   * Constructor for the SeveritySorterTest test case
   * @param name name of the test
   */
  public SeveritySorterTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    sorter = new SeveritySorter();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Tests comparison of null and non-null severity strings.
   */
  public void test47957() {
    String firstTerm = null;
    String secondTerm = null;

    // Two null severities are equal.
    assertTrue(sorter.compare(firstTerm, secondTerm) == 0);

    firstTerm = null;
    secondTerm = new String(RuleMetaData.HIGHEST);
    // A null severity sorts after HIGHEST.
    assertTrue(sorter.compare(firstTerm, secondTerm) == 1);

    firstTerm = new String(RuleMetaData.HIGHEST);
    secondTerm = null;
    // The same case reversed returns -1, so the comparison is antisymmetric.
    assertTrue(sorter.compare(firstTerm, secondTerm) == -1);

    firstTerm = new String(RuleMetaData.HIGH);
    secondTerm = new String(RuleMetaData.HIGH);
    // Distinct String instances with equal content still compare as 0, so the test exercises
    // content rather than the identity shortcut.
    assertTrue(sorter.compare(firstTerm, secondTerm) == 0);

    firstTerm = new String(RuleMetaData.HIGHEST);
    secondTerm = new String(RuleMetaData.HIGH);
    // HIGHEST sorts before HIGH.
    assertTrue(sorter.compare(firstTerm, secondTerm) == -1);

    firstTerm = new String(RuleMetaData.HIGH);
    secondTerm = new String(RuleMetaData.HIGHEST);
    assertTrue(sorter.compare(firstTerm, secondTerm) == 1);
  }

  public static Test suite() {
    return new TestSuite(SeveritySorterTest.class);
  }

  /**
   * Main method (tests run here).
   */
  public static void main(String[] args) {
    start(webtool.errview.SeveritySorterTest.class, args);
  }
}
