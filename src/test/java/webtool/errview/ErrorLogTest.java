/*
 * Reports errors to a log backed by a temporary file and then loads the file into an error view.
 * One error is hidden by a suppression registered with the application. report returns false for
 * that error and true for the others, and the view holds only the two reported errors, in order,
 * with their lines and page.
 */
package webtool.errview;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;
import webtool.site.NamedReference;

/**
 * Errors logged to a raw file, less the suppressed ones, open again as an error view.
 */
public class ErrorLogTest extends TestCase {

  public ErrorLogTest(String name) {
    super(name);
  }

  public void testLoggedErrorsLoadIntoView() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("errors", ".raw");
    try {
      MiscError kept = new MiscError(new NamedReference("a.html"), 3, "Broken", "a", null);
      MiscError hidden = new MiscError(new NamedReference("b.html"), 5, "Hidden", "b", null);
      // The suppression matches by message, so the log refuses the Hidden error on b.html.
      app.getSuppressionManager().add(null, hidden.createSuppression(MiscError.MESSAGE));
      ErrorLog log = new ErrorLog(file);
      assertTrue(log.report(kept));
      assertFalse(log.report(hidden));
      assertTrue(log.report(new MiscError(new NamedReference("a.html"), 9, "Broken", "a", null)));
      log.close();

      ErrorView view = ErrorLog.load(new BaseFile(file));
      assertEquals(2, view.size());
      assertEquals(kept.getMessage(), view.getError(0).getMessage());
      assertEquals(3, view.getError(0).getLine());
      assertEquals(9, view.getError(1).getLine());
      assertEquals("a.html", view.getError(1).getPageDescription());
    } finally {
      // The temporary file is deleted and the application exited even when an assertion fails.
      file.delete();
      app.exit();
    }
  }
}
