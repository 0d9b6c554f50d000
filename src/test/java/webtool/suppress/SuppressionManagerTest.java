/*
 * Works through the app's SuppressionManager and an ErrorStream that prints into a byte buffer. An
 * empty SuppressFile added at app level suppresses a generic error: report returns false, nothing
 * is counted or printed, and the suppression's hit count becomes one. A copy of the app list still
 * contains it, and once it is removed the same error is reported, counted and printed. A second
 * test shows that a suppression made from one validation error catches an equal error but not one
 * with another message.
 */
package webtool.suppress;

import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import webtool.app.TestApp;
import webtool.errview.ErrorStream;
import webtool.errview.MiscError;
import webtool.errview.SuppressFile;
import webtool.xml.ValidationError;

/**
 * An error suppression added app-wide drops matching errors from error output, counts them, is
 * saved with the preferences, and lets errors through again once removed.
 */
public class SuppressionManagerTest extends TestCase {

  private TestApp app;

  public SuppressionManagerTest(String name) {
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

  public void testSuppressedErrorsLeaveOutput() throws Exception {
    SuppressionManager sm = app.getSuppressionManager();
    SuppressFile all = new SuppressFile();
    sm.add(null, all);
    // A second empty SuppressFile is not added again, so the size stays 1.
    sm.add(null, new SuppressFile());
    assertEquals(1, sm.size());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ErrorStream errors = new ErrorStream(new PrintStream(bytes, true));
    // A false result means the error was dropped before output.
    assertFalse(errors.report(new MiscError(null, "broken link", null, null)));
    assertEquals(0, errors.getSize());
    assertEquals("", bytes.toString());
    assertEquals(1, all.getHits());

    // The copied app-level list still contains the suppression.
    SuppressionList saved = (SuppressionList)CopyUtil.copy(sm.getAppList());
    assertTrue(saved.contains(all));

    sm.remove(all);
    // With the suppression removed, nothing matches, so the error is reported.
    assertTrue(errors.report(new MiscError(null, "broken link", null, null)));
    assertEquals(1, errors.getSize());
    assertTrue(bytes.size() > 0);
  }

  public void testValidationErrorSuppressed() throws Exception {
    app.getSuppressionManager().add(null, new ValidationError(null, 2, "bad").createSuppression(-1));
    ErrorStream errors = new ErrorStream(new PrintStream(new ByteArrayOutputStream(), true));
    assertFalse(errors.report(new ValidationError(null, 2, "bad")));
    // Same line but another message: not suppressed, and it is the only one counted.
    assertTrue(errors.report(new ValidationError(null, 2, "other")));
    assertEquals(1, errors.getSize());
  }
}
