/*
 * Feeds XML strings to the element-value pair handler and checks its two text views. One lists
 * every element as a name=value line in document order, with values trimmed and left empty for
 * elements that hold only children. The other lists leaf elements alone. A failed parse answers
 * false and keeps the last good content, and a DOCTYPE raises DTDException.
 */
package webtool.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.xml.DTDException;

import org.junit.Test;

/**
 * The element view of a traffic message: pairs in document order, leaf elements alone, bad input.
 */
public class ElementValuePairHandlerTest {

  @Test
  public void testPairsInDocumentOrder() throws Exception {
    ElementValuePairHandler handler = new ElementValuePairHandler();
    assertTrue(handler.processXML("<a><b> 1 </b><c><d>x</d></c><e/></a>"));
    assertEquals("a=\nb=1\nc=\nd=x\ne=\n", handler.getContent());
    assertEquals("b=1\nd=x\ne=\n", handler.getLeafNodeContent());
  }

  @Test
  public void testMalformedKeepsPreviousAndDTDIsRefused() throws Exception {
    ElementValuePairHandler handler = new ElementValuePairHandler();
    handler.processXML("<a>1</a>");
    assertFalse(handler.processXML("<a><b></a>"));
    assertEquals("a=1\n", handler.getContent());
    try {
      handler.processXML("<!DOCTYPE a SYSTEM \"a.dtd\"><a/>");
      fail("a DTD is not supported");
    } catch (DTDException e) {
      assertEquals("a=1\n", handler.getContent());
    }
  }
}
