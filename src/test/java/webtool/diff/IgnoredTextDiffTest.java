/*
 * Checks that an IgnoredTextDiff matches differences by their changed text rather than by their
 * line range, and that it keeps doing so after being written and read back through the object
 * serialization streams.
 */
package webtool.diff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.Difference;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

public class IgnoredTextDiffTest {

  /**
   * An ignored difference keeps matching after the text moved to other lines, also once saved and
   * read back; other text is still reported.
   */
  @Test
  public void testIgnoredWhereverTheTextMoves() throws Exception {
    Vector<IgnoredTextDiff> suppressions = new Vector<IgnoredTextDiff>();
    suppressions.add(new IgnoredTextDiff(new Difference("5c5", "< 10:02\n---\n> 10:07")));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
    suppressions.get(0).writeOn(out);
    out.close();
    // The read-back copy is added and the original removed, so the checks below use only the
    // deserialized object.
    suppressions.add(IgnoredTextDiff.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    suppressions.remove(0);

    // The same text at 9c9 is ignored, a different new line at 5c5 is not, and a null list ignores
    // nothing.
    assertTrue(IgnoredTextDiff.isDiffIgnored(new Difference("9c9", "< 10:02\n---\n> 10:07"), suppressions));
    assertFalse(IgnoredTextDiff.isDiffIgnored(new Difference("5c5", "< 10:02\n---\n> 11:00"), suppressions));
    assertFalse(IgnoredTextDiff.isDiffIgnored(new Difference("5c5", "< 10:02\n---\n> 10:07"), null));
  }
}
