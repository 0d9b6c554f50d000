/*
 * Imports a stored suite from the build root's soaptest folder and checks that
 * SequentialTestIterator yields exactly 37 items, each a ToolTest, and then reports no more.
 */
package webtool.test;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;

public class SequentialTestIteratorTest extends TestCase {

  public SequentialTestIteratorTest(String name) {
    super(name);
  }

  public void testSimpleTestSuite() throws Exception {
    File file = new File(
        FileUtil.findBLDROOT() + File.separator + "tests" + File.separator + "soaptest" + File.separator + "primitivetest.tst");
    // The imported file is addressed by its absolute path, whatever the working directory is.
    String fileName = file.getAbsolutePath();
    File baseFile = new File(fileName);
    Test test = TestImportExportUtil.importTest(baseFile, null);
    assertTrue(test instanceof TestSuite);
    SequentialTestIterator it = new SequentialTestIterator((TestSuite) test);
    // 37 is the number of enabled ToolTests the fixture suite is expected to hold across all
    // nesting levels.
    for (int i = 0; i < 37; i ++) {
      assertTrue(it.hasNext());
      Object obj = it.next();
      assertTrue(obj instanceof ToolTest);
    }
    assertFalse(it.hasNext());
  }

  public boolean needsSOAP() {
    return true;
  }

  public static junit.framework.Test suite() {
    return new junit.framework.TestSuite(SequentialTestIteratorTest.class);
  }

  public static void main(String[] args) {
    start(SequentialTestIteratorTest.class, args);
  }

}
