/*
 * Exports the second test of scripted.tst to a temp file and imports it into a new, empty suite.
 * The imported test must keep its tool named "Fails" and be parented by the receiving suite.
 * importSuite must return null for the exported single-test file, yet read both tests from
 * scripted.tst.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;

/**
 * Exports a test of a saved suite to a file and imports it into another suite.
 */
public class ImportExportTest extends TestCase {

  public ImportExportTest(String name) {
    super(name);
  }

  public void testExportThenImportIntoAnotherSuite() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("export", ".tst");
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      // Test index 1 is the one whose tool the import later checks for the name "Fails".
      TestImportExportUtil.exportTest(suite.getTest(1), file);

      TestSuite other = new TestSuite("Other", null);
      Test imported = TestImportExportUtil.importTest(file, other);
      assertTrue(imported instanceof ToolTest);
      assertEquals("Fails", ((ToolTest)imported).getTool().getName());
      assertSame(other, imported.getParentBranch());

      assertNull(TestImportExportUtil.importSuite(file.getPath()));
      assertEquals(2, TestImportExportUtil.importSuite(getFile("scripted.tst").getPath()).getTests().size());
    } finally {
      file.delete();
      app.exit();
    }
  }
}
