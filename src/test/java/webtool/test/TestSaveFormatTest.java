package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;
import webtool.scripting.MethodTool;

/**
 * Saves a suite in each file format, reopens it and checks the dirty state.
 */
public class TestSaveFormatTest extends TestCase {

  private TestApp app;

  public TestSaveFormatTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
  }

  public void testSaveReopenAndDirtyState() throws Exception {
    boolean[] formats = {false, true};
    for (int i = 0; i < formats.length; i++) {
      TestSuite suite = new TestSuite("Suite", null);
      MethodTool tool = new MethodTool();
      tool.setName("Method");
      suite.addTest(new ToolTest(tool, suite));
      File file = File.createTempFile("save", ".tst");
      file.deleteOnExit();
      suite.setFile(new BaseFile(file));
      TestSaveUtil.save(suite, true, false, formats[i]);
      assertFalse(TestSaveUtil.isDirty(suite));
      suite.setName("Renamed");
      assertTrue(TestSaveUtil.isDirty(suite));

      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      assertEquals("Suite", read.getName());
      assertEquals(1, read.getTests().size());
      assertEquals("Method", ((ToolTest)read.getTests().get(0)).getTool().getName());
    }
  }
}
