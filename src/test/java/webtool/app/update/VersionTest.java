/*
 * Checks how Version parses version strings and orders them with compareTo, asserting the sign of
 * each comparison plus isBeta and getBeta. The order under test is major, then minor, then beta
 * status, then subminor. So a beta falls below any non-beta with the same major and minor.
 */
package webtool.app.update;

import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class VersionTest extends TestCase {

  public VersionTest(String arg0) {
    super(arg0);
  }
  
  public void testCompareTo() throws Exception {
    Version v1 = new Version("1.0");
    Version v2 = new Version("2.0");
    assertTrue( v2.compareTo(v1)   > 0 );
    assertTrue( v1.compareTo(v2)   < 0 );

    assertFalse(v1.isBeta());
    assertNull( v1.getBeta() );
    v1 = new Version("1.0.5");
    assertTrue( v2.compareTo(v1)   > 0 );
    assertTrue( v1.compareTo(v2)   < 0 );
    assertTrue( v1.compareTo(v1)  == 0 );

    assertFalse(v1.isBeta());
    assertNull( v1.getBeta() );

    // "2.0.0" ties "2.0" because a missing subminor stays at its default of 0.
    v1 = new Version("2.0.0");
    assertTrue( v2.compareTo(v1)  == 0 );
    assertTrue( v1.compareTo(v2)  == 0 );

    v2 = new Version("2.0.1");
    assertTrue( v2.compareTo(v1)   > 0 );
    assertTrue( v1.compareTo(v2)   < 0 );
    assertTrue( v1.compareTo(v1)  == 0 );

    // Beta status is compared before subminor, so 2.0.1b sorts below 2.0.0 even though its
    // subminor is higher.
    v2 = new Version("2.0.1b");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    assertTrue( v2.compareTo(v2)  == 0 );

    assertTrue(v2.isBeta());
    assertEquals("b", v2.getBeta());

    // The suffix is matched ignoring case but stored as the class's own " Beta" text, so lowercase
    // input still yields " Beta".
    v2 = new Version("2.0.3 beta");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    assertTrue( v2.compareTo(v2)  == 0 );

    assertTrue(v2.isBeta());
    assertEquals(" Beta", v2.getBeta());

    v2 = new Version("2.0.3 Beta");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    assertTrue( v2.compareTo(v2)  == 0 );

    assertTrue(v2.isBeta());
    assertEquals(" Beta", v2.getBeta());

    // With no space before the suffix, the third branch strips four characters, leaving subminor
    // 12 and beta "Beta".
    v2 = new Version("2.0.12BETA");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    assertTrue( v2.compareTo(v2)  == 0 );

    assertTrue(v2.isBeta());
    assertEquals("Beta", v2.getBeta());

    v2 = new Version("2.0BETA");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    assertTrue( v2.compareTo(v2)  == 0 );

    assertTrue(v2.isBeta());
    assertEquals("Beta", v2.getBeta());

    // TODO: should "Beta", and "b" be reported as betas if there
    // is no third number?

    // iterative names (what are they called?)
    v1 = new Version("2.1 Beta");
    // Minor is compared before beta status, so 2.1 Beta outranks 2.0BETA.
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );

    // A fourth dot-separated part is stored as the beta text, so this version counts as a beta.
    v1 = new Version("2.1.0.5");
    assertTrue( v2.compareTo(v1)   < 0 );
    assertTrue( v1.compareTo(v2)   > 0 );
    
    assertTrue( v1.isBeta() );
    assertEquals("5", v1.getBeta());

    v2 = new Version("2.1.1.4");
    assertEquals("4", v2.getBeta());
    assertTrue( v2.isBeta() );
    // Both are betas, so subminor decides: 1 beats 0, and the fourth parts 4 and 5 are never
    // compared.
    assertTrue( v2.compareTo(v1)   > 0 );
    assertTrue( v1.compareTo(v2)   < 0 );
    return;
  }
 
  // --------------------------------------------------------- suite, run

  /** Returns the JUnit test suite for this class.*/
  public static Test suite() {
    return new TestSuite(VersionTest.class);
  }

  /** Runs the tests of this class with the given arguments.*/
  public static void main(String[] args) {
    start(VersionTest.class, args);
  }
}
