/*
 * Sets up a wildcard file writer whose test file lies in one temp folder, with the relative target
 * "out" and override on. It applies the writer's editor control, then moves the writer's parent to
 * a test file in a sibling folder. The target directory then resolves to "out" under the new
 * folder, which shows that apply kept the path relative and did not fix it against the first
 * folder.
 */
package webtool.stream;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.Trunk;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import webtool.app.TestApp;
import webtool.tool.WildCardFileWriter;

/**
 * Applying the file writer's editor keeps a relative target directory relative to the test file.
 */
public class FileWriterPropertiesControlTest extends TestCase
{
  public FileWriterPropertiesControlTest(String name)
  {
    super(name);
  }

  public void setUp()
  {
    TestApp.setUp(this);
  }

  public void tearDown()
  {
    App.getApp().exit();
  }

  public void testApplyKeepsRelativeTargetDirectory() throws Exception
  {
    // A temp file name is reserved and then deleted, so its path can become a new folder holding a
    // and b.
    File dir = File.createTempFile("tests", "");
    dir.delete();
    new File(dir, "a").mkdirs();
    new File(dir, "b").mkdirs();
    WildCardFileWriter writer = new WildCardFileWriter();
    writer.setParentBranch(new Trunk(new BaseFile(new File(dir, "a/t.tst")), null));
    writer.getFileWriterProperties().setTargetDirectory("out");
    writer.getFileWriterProperties().setOverrideInputDir(true);
    new FileWriterPropertiesControl(writer, writer.getFileWriterProperties(), new GridBagLayout(),
                                    new GridBagConstraints(), true).apply();
    // A new parent branch in folder b; a relative target must follow it.
    writer.setParentBranch(new Trunk(new BaseFile(new File(dir, "b/t.tst")), null));
    // Canonical paths are compared, so differing separators or relative parts do not matter.
    assertEquals(new File(dir, "b/out").getCanonicalPath(), new File(writer.getTargetDirectory()).getCanonicalPath());
  }
}
