/*
 * Checks that an InvocationKey copied through CopyUtil keeps the same description and sequence
 * number in three cases: a default key, a key after setDescription(null), and a key built with a
 * null description.
 */
package webtool.traffic;

import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

public class InvocationKeyTest extends TestCase {

  public InvocationKeyTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Both null cases store the empty string, so each assertion compares empty descriptions and a
   * seqNum of 0 on both sides.
   */
  public void test59676() throws Exception {
    InvocationKey testValue = new InvocationKey();
    InvocationKey copyOfTestValue = (InvocationKey)CopyUtil.copy(testValue);
    assertEquals(testValue.getDescription(), copyOfTestValue.getDescription());
    assertEquals(testValue.getSeqNum(), copyOfTestValue.getSeqNum());
    testValue.setDescription(null);
    copyOfTestValue = (InvocationKey)CopyUtil.copy(testValue);
    assertEquals(testValue.getDescription(), copyOfTestValue.getDescription());
    assertEquals(testValue.getSeqNum(), copyOfTestValue.getSeqNum());
    testValue = new InvocationKey(null);
    copyOfTestValue = (InvocationKey)CopyUtil.copy(testValue);
    assertEquals(testValue.getDescription(), copyOfTestValue.getDescription());
    assertEquals(testValue.getSeqNum(), copyOfTestValue.getSeqNum());
  }

  /**
   * Lets the runner collect every test method of this class.
   */
  public static Test suite() {
    return new TestSuite(InvocationKeyTest.class);
  }

  public static void main(String[] args) {
    TestCase.start(InvocationKeyTest.class, args);
  }
}
