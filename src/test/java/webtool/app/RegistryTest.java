/*
 * JUnit tests that read and write Windows registry values through NativeRegistry. setUp starts a
 * test application through TestApp and tearDown exits it. Every setup, teardown and test method
 * returns at once on other systems, so there the tests pass without checking anything.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.test.TestCase;

import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

public class RegistryTest extends TestCase {
  
  private static final String NL_HKEY_LOCAL_MACHINE_SOFT_MICRO =
      "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion";  //NON-NLS-1$
  private static final String NL_PRODUCT_ID = "ProductId";                 //NON-NLS-1$
  private static final String NL_HKEY_LOCAL_MACHINE_SOFT_PARA =
      "HKEY_LOCAL_MACHINE\\SOFTWARE\\ParaSoft";                            //NON-NLS-1$
  
  public RegistryTest(String name) {
    super(name);
  }

  App app;

  protected void setUp() throws Exception {
    // super.setUp is skipped off Windows, and tearDown skips super.tearDown in the same case, so
    // the pair stays matched.
    if(!FileUtil.usingWindows()) {
      return;
    }
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    if(!FileUtil.usingWindows()) {
      return;
    }
    app.exit();
    app = null;
    super.tearDown();
  }

  public void testGet() throws Exception {
    if(!FileUtil.usingWindows()) {
      return;
    }
    String name = NL_HKEY_LOCAL_MACHINE_SOFT_MICRO;
    String key = NL_PRODUCT_ID;
    // Only checks that the value under a machine-wide key exists, not what it contains.
    String value = NativeRegistry.getRegistryKey(name, key);
    assertNotNull(value);
  }
  
  public void testSet() throws Exception {
    if(!FileUtil.usingWindows()) {
      return;
    }
    String name = NL_HKEY_LOCAL_MACHINE_SOFT_PARA;
    // Uses the test class's full name as the value name and the current time as text, so each run
    // writes a new value; Date.toString has a resolution of one second.
    String key = getClass().getName();
    String value = new Date().toString();
    assertTrue(NativeRegistry.setRegistryValue(name, key, value));
    assertEquals(value, NativeRegistry.getRegistryKey(name, key));
  }
  
  public static Test suite ( ) {
    return new TestSuite(RegistryTest.class);
  }

  /**
   * Convenience method to run this as a stand alone application
   */
  public static void main(String[] args) {
    TestCase.start(RegistryTest.class, args);
  }
}
