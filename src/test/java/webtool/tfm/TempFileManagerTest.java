/*
 * Checks that a packet's 'F' key value is a temp file holding the packet's text, made under the
 * app's temp file manager, and that cleanup deletes it. setUp and tearDown start and exit a
 * TestApp around each test, and the test gets the manager from that app.
 */
package webtool.tfm;

import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileReader;

import webtool.app.TestApp;
import webtool.mime.MIMEType;
import webtool.packet.CharPacketImpl;
import webtool.packet.CharPacketUsable;

/**
 * A packet handed to an external command as %F is written to a temp file of the application's
 * temp file manager, which deletes it at clean-up.
 */
public class TempFileManagerTest extends TestCase {

  private TestApp app;

  public TempFileManagerTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    app.exit();
    super.tearDown();
  }

  public void testPacketFileDeletedAtCleanup() throws Exception {
    CharPacketUsable usable = new CharPacketUsable(new CharPacketImpl("hello", MIMEType.TEXT_PLAIN, "page"));
    // getKeyValue('F') returns the path of a temp file that holds the packet text; the file name
    // follows the manager's template and ends in .txt.
    File file = new File(usable.getKeyValue('F'));
    assertTrue(TempFileManager.matchesTempFileNameTemplate(file.getName()));
    assertTrue(file.getName().endsWith(".txt"));
    // A 10-char buffer is enough for the 5-char text; n is the number of chars actually read.
    char[] text = new char[10];
    FileReader reader = new FileReader(file);
    int n = reader.read(text);
    reader.close();
    assertEquals("hello", new String(text, 0, n));

    TempFileManager manager = app.getTempFileManager();
    // The file just written leaves cleanup pending. After cleanup returns true, the file is gone
    // and nothing is pending.
    assertTrue(manager.requiresCleanup());
    assertTrue(manager.cleanup());
    assertFalse(file.exists());
    assertFalse(manager.requiresCleanup());
  }
}
