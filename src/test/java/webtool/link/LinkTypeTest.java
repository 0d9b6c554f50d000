/*
 * Writes an OtherTargetLink with the target _top through an object serialization stream. It reads
 * the link back with LinkType.readFrom and checks that the copy's text still holds the target.
 */
package webtool.link;

import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class LinkTypeTest extends TestCase {

  public LinkTypeTest(String name) {
    super(name);
  }

  /** A target link keeps its target through writeOn and readFrom. */
  public void testTargetRoundTrip() throws Exception {
    OtherTargetLink link = new OtherTargetLink("A", "Href");
    link.setTarget("_top");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
    link.writeOn(out);
    // Closing flushes the stream before its bytes are read.
    out.close();
    LinkType copy = LinkType.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    // The text joins the two constructor strings with a colon and appends the target after @.
    assertEquals("A:Href@_top", copy.toString());
  }
}
