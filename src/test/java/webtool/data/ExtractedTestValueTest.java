package webtool.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Boundaries learned from where a value stood in one response pick the value at that place out of
 * the next response.
 */
public class ExtractedTestValueTest {

  @Test
  public void testBoundariesFoundThenApplied() {
    ExtractedTestValue session = ExtractedTestValue.construct("A1B2", "<a href=\"/x?sid=A1B2&amp;p=1\">", null);
    assertEquals("A1B2", session.getValue("<a href=\"/x?sid=A1B2&amp;p=1\">"));
    assertEquals("ZZ9", session.getValue("<a href=\"/x?sid=ZZ9&amp;p=1\">"));
    assertEquals("", session.getValue("<p>logged out</p>"));
    assertNull(ExtractedTestValue.construct("gone", "<a href=\"/x\">", null));
  }
}
