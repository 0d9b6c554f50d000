/*
 * Checks saving, reopening and dirty tracking of suites, and the backup and size limit applied on
 * save. setUp starts a TestApp. tearDown exits it and reinstalls a DefaultPreferenceProvider,
 * since testBackupAndSizeLimit replaces the global provider. The first test saves a one-test suite
 * with the last save flag false and then true; the second turns backups on with a limit of 1 and
 * saves a small suite and then a large one.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DefaultMiscPreferenceProvider;
import com.ellelia.preferences.DefaultPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;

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
    AppPreferenceProvider.setProvider(new DefaultPreferenceProvider());
  }

  public void testSaveReopenAndDirtyState() throws Exception {
    // Each value goes in as the last argument to save, so both settings of that flag are saved and
    // reopened.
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
      // A save clears the dirty state and a rename sets it again; the reopened file still holds
      // the saved name, "Suite".
      assertFalse(TestSaveUtil.isDirty(suite));
      suite.setName("Renamed");
      assertTrue(TestSaveUtil.isDirty(suite));

      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      assertEquals("Suite", read.getName());
      assertEquals(1, read.getTests().size());
      assertEquals("Method", ((ToolTest)read.getTests().get(0)).getTool().getName());
    }
  }

  public void testBackupAndSizeLimit() throws Exception {
    // Only two values are overridden: backups are on, and the maximum file size is 1, which the
    // error reports as " 1 MB".
    AppPreferenceProvider.setProvider(new DefaultPreferenceProvider() {
      public MiscPreferenceProvider getMiscPreferenceProvider() {
        return new DefaultMiscPreferenceProvider() {
          public boolean getDefaultFileBackup() {
            return true;
          }
          public int getMaxFileSize() {
            return 1;
          }
        };
      }
    });
    TestSuite suite = new TestSuite("Suite", null);
    File file = File.createTempFile("size", ".tst");
    File backup = new File(file.getPath() + ".bak");
    file.deleteOnExit();
    backup.deleteOnExit();
    suite.setFile(new BaseFile(file));
    TestSaveUtil.save(suite, false);
    // A first save of a new file leaves no earlier content to back up; File.length returns 0 for a
    // missing file as for an empty one.
    long small = file.length();
    assertEquals(0, backup.length());

    StringBuffer notes = new StringBuffer();
    // Appends until the notes pass 1024 * 1024 chars, so the next save is over the 1 MB limit.
    while (notes.length() <= 1024 * 1024) {
      notes.append("Notes of a large suite. ");
    }
    suite.setNotes(notes.toString());
    try {
      TestSaveUtil.save(suite, false);
      fail("a file over the size limit was saved silently");
    } catch (MaxFileSizeException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith(" 1 MB"));
    }
    // Even though the save is refused with MaxFileSizeException, the backup must hold a copy of
    // the earlier, small file.
    assertEquals(small, backup.length());
  }
}
