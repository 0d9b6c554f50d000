/*
 * Checks that two empty adaptors, and two adaptors over the same file path, are equal, and that
 * each adaptor equals a copy of itself.
 */
package webtool.tool;

import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Unit tests for WebtoolInputAdaptor
 * 
 */
public class WebtoolInputAdaptorTest
  extends TestCase
{
  private static final String NL_FOO = "foo";
  
  public WebtoolInputAdaptorTest(String name)
  {
    super(name);
  }

   public void testEquals()
   {
      WebtoolInputAdaptor a1 = new WebtoolInputAdaptor();
      WebtoolInputAdaptor a2 = new WebtoolInputAdaptor();
      assertTrue(a1.equals(a2));
      
      a1 = new WebtoolInputAdaptor(new File(NL_FOO));
      a2 = new WebtoolInputAdaptor(new File(NL_FOO));
      assertTrue(a1.equals(a2));
   }
  
  public void testSerialization()
    throws Exception
  {
    WebtoolInputAdaptor a = new WebtoolInputAdaptor();
    // Compares a copy made by CopyUtil.copy with the original under equals, first in empty mode
    // and then in file-reference mode.
    assertEquals(a, CopyUtil.copy(a));
    a = new WebtoolInputAdaptor(new File(NL_FOO));
    assertEquals(a, CopyUtil.copy(a));
  }


  public static Test suite() {
    return new TestSuite(WebtoolInputAdaptorTest.class);
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }
}
