/*
 * Checks that HTMLRenderError.copyFrom replaces both the message and the header of the receiving
 * error with those of its argument.
 */
package webtool.html;

import com.ellelia.test.TestCase;

public class HTMLRenderErrorTest extends TestCase {

  public HTMLRenderErrorTest(String name) {
    super(name);
  }

  /** copyFrom takes the message along with the header. */
  public void testCopyFromMessage() throws Exception {
    HTMLRenderError error = new HTMLRenderError(null, 1, "old", "h1", new String[0], "help1");
    // The two errors differ in every string, so each assert shows which field was copied.
    error.copyFrom(new HTMLRenderError(null, 2, "new", "h2", new String[0], "help2"));
    assertEquals("new", error.getMessage());
    assertEquals("h2", error.getHeader());
  }
}
